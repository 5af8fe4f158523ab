/*
 * Keeps a pixel position and a rotation in degrees, plus a draw layer. Through TimedObject it is
 * also an entity, added to the EntityManager when made. It is not drawn until setVisible(true)
 * adds it to GraphicsContext. Removal goes onRemoved, then destroy, which hides it, unregisters it
 * from its registry and calls the release hook that subclasses override.
 */
package com.brarotra.framework.core;

import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.registry.EventRegistry;

import javax.microedition.khronos.opengles.GL10;

/**
 * An entity with a position and angle, drawn while visible and told of its event types once
 * registered. Removing it hides it, drops its listeners and releases what it holds.
 */
public abstract class Component extends TimedObject implements Renderable, Listener
{
    /**
     * Protected so subclasses can write it without setPosition; GameObject.updateFromBody does
     * this to avoid pushing the body's position back into the body.
     */
    protected Dimension position = new Dimension();
    private float rotation;
    private PRIORITY priority = PRIORITY.NORMAL;
    private EventRegistry registry = new EventRegistry();

    public float x()
    {
        return position.x;
    }

    public float y()
    {
        return position.y;
    }

    /**
     * The rotation in degrees.
     */
    public float z()
    {
        return rotation;
    }

    public void setPosition(float x, float y)
    {
        position.set(x, y);
    }

    public void setLocation(Dimension location)
    {
        // Goes through setPosition so that overrides, such as GameObject moving its body, also
        // apply.
        setPosition(location.x, location.y);
    }

    public void setRotation(float degrees)
    {
        rotation = degrees;
    }

    /**
     * An active component is drawn; an inactive one is still updated.
     */
    public void setActive(boolean active)
    {
        setVisible(active);
    }

    public void setVisible(boolean visible)
    {
        // Drawing is only membership in GraphicsContext; the component stays in the EntityManager
        // either way.
        if (visible)
            GraphicsContext.getInstance().addRenderable(this);
        else
            GraphicsContext.getInstance().removeRenderable(this);
    }

    public void setPriority(PRIORITY priority)
    {
        this.priority = priority;
    }

    @Override
    public PRIORITY getLayer()
    {
        return priority;
    }

    @Override
    public void render(GL10 gl, float elapsed)
    {
        draw(gl, elapsed);
    }

    public abstract void draw(GL10 gl, float elapsed);

    public void addEventType(EventType type)
    {
        registry.registerType(type);
    }

    public void registerEvents()
    {
        registry.registerListener(this);
    }

    @Override
    public void onRemoved()
    {
        // Marks the entity removed before tearing it down.
        super.onRemoved();
        destroy();
    }

    protected void destroy()
    {
        setVisible(false);
        registry.unregisterListener(this);
        // Runs last, after the component is hidden and unregistered; GameObject overrides it to
        // destroy its body.
        release();
    }

    protected void release()
    {
    }
}
