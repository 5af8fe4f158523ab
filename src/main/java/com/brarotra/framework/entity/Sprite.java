/*
 * Pairs a GameObject with a SpriteRenderer of fixed size. Texture, position and rotation changes
 * go to both, and drawing and edge queries go to the renderer. Each update runs syncRenderer,
 * which after the superclass step copies x(), y() and z() into the renderer's transform.
 */
package com.brarotra.framework.entity;

import com.brarotra.framework.core.GameObject;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.graphics.atlas.TextureRegion;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;

import javax.microedition.khronos.opengles.GL10;

public class Sprite extends GameObject
{
    private SpriteRenderer renderer;

    public Sprite(float width, float height)
    {
        renderer = new SpriteRenderer(width, height);
    }

    /**
     * The width and height come from the renderer and are fixed at construction.
     */
    public float getRenderWidth()
    {
        return renderer.getWidth();
    }

    @Override
    public void update(float elapsed)
    {
        syncRenderer();
    }

    public void setTextureId(int textureId)
    {
        renderer.setTextureId(textureId);
    }

    @Override
    public void onEvent(Event e)
    {

    }

    public void setTexture(TextureRegion textureRegion)
    {
        renderer.setTextureRegion(textureRegion);
    }

    @Override
    public void draw(GL10 gl, float elapsed)
    {
        renderer.draw(gl, elapsed);
    }

    /**
     * Writes the renderer as well, so drawing matches at once without waiting for the next
     * syncRenderer.
     */
    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        renderer.setPosition(x, y);
    }

    public float getRenderHeight()
    {
        return renderer.getHeight();
    }

    /**
     * syncRenderer passes only x(), y() and z() to setTransform, so rotation reaches the renderer
     * only through this setter.
     */
    @Override
    public void setRotation(float degrees)
    {
        super.setRotation(degrees);
        renderer.setRotation(degrees);
    }

    /**
     * Sets the centre to y plus half the render height; a height of 40 at y 100 gives a centre y
     * of 120.
     */
    public void setTopCenter(float x, float y)
    {
        setPosition(x, y + getRenderHeight() * 0.5f);
    }

    @Override
    public void syncRenderer()
    {
        super.syncRenderer();
        renderer.setTransform(x(), y(), z());
    }

    public void setBottomCenter(float x, float y)
    {
        // Opposite of setTopCenter: centre at y - height/2.
        setPosition(x, y - getRenderHeight() * 0.5f);
    }

    /**
     * The edges come from the renderer's own geometry, not from the GameObject position.
     */
    public float getLeft()
    {
        return renderer.getLeft();
    }

    public float getTop()
    {
        return renderer.getTop();
    }

    public float getRight()
    {
        return renderer.getRight();
    }

    public float getBottom()
    {
        return renderer.getBottom();
    }

}
