/*
 * Splits each touch by its action into the three abstract handlers and forwards render to draw. A
 * scene lists itself for drawing with GraphicsContext as soon as it is made, always on the HIGH
 * layer. Event types go into the scene's own EventRegistry through addEventType, and
 * registerEvents then registers the scene as a listener there.
 */
package com.brarotra.framework;

import android.view.MotionEvent;

import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.input.TouchManager;
import com.brarotra.framework.registry.EventRegistry;

import javax.microedition.khronos.opengles.GL10;

/**
 * A screen's touch handler and event listener, drawn over the level. Touches reach it while it is
 * the view's manipulator.
 */
public abstract class Scene implements TouchManager.TouchListener, Listener, Renderable
{
    private EventRegistry registry = new EventRegistry();

    public Scene()
    {
        // Runs before any subclass constructor body, so the scene is already in the draw list
        // while the subclass is still being built.
        GraphicsContext.getInstance().addRenderable(this);
    }

    @Override
    public void onTouch(int x, int y, int action)
    {
        // Any other action, such as a cancel, matches no case and is dropped without calling a
        // handler.
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(x, y);
            break;
        case MotionEvent.ACTION_UP:
            onTouchUp(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(x, y);
            break;
        }
    }

    protected abstract void onTouchDown(int x, int y);

    protected abstract void onTouchMove(int x, int y);

    protected abstract void onTouchUp(int x, int y);

    public void addEventType(EventType type)
    {
        registry.registerType(type);
    }

    public void registerEvents()
    {
        registry.registerListener(this);
    }

    @Override
    public PRIORITY getLayer()
    {
        // With layers drawn from LOWEST to HIGHEST, HIGH puts the scene over NORMAL components and
        // under HIGHEST ones.
        return PRIORITY.HIGH;
    }

    @Override
    public void render(GL10 gl, float elapsed)
    {
        draw(gl, elapsed);
    }

    public abstract void draw(GL10 gl, float elapsed);

    public abstract void reset();
}
