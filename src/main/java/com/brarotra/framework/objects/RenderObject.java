/*
 * Holds a draw priority and a visible flag; setting visibility adds the object to the
 * GraphicsContext render queue or removes it, and the queue's render call passes straight to the
 * subclass's draw.
 */
package com.brarotra.framework.objects;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drawn by the render queue in its priority's bucket while visible.
 */
public abstract class RenderObject implements Renderable
{
    private PRIORITY priority = PRIORITY.NORMAL;
    private boolean visible;

    public void setPriority(PRIORITY priority)
    {
        this.priority = priority;
    }

    @Override
    public PRIORITY getLayer()
    {
        return priority;
    }

    public void setVisible(boolean visible)
    {
        // Nothing compares against the previous flag, so the queue call runs on every set, even
        // when the value is unchanged.
        this.visible = visible;
        if (visible)
            GraphicsContext.getInstance().addRenderable(this);
        else
            GraphicsContext.getInstance().removeRenderable(this);
    }

    @Override
    public void render(GL10 gl, float elapsed)
    {
        draw(gl, elapsed);
    }

    public abstract void draw(GL10 gl, float elapsed);
}
