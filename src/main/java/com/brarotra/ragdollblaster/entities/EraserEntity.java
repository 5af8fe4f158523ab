/*
 * Runs the inherited fade and draws a large eraser sprite that sweeps across the screen
 * horizontally as the fade's alpha changes.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.entity.effect.Fade;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.shootu.R;

import javax.microedition.khronos.opengles.GL10;

public class EraserEntity extends Fade
{
    private static final float halfSize = GraphicsContext.getScreenHeight() * 0.5f;

    private SpriteRenderer sprite = new SpriteRenderer(halfSize, halfSize);

    public EraserEntity(int textureId, boolean isRotated)
    {
        super(textureId, 0.8f, isRotated);
        sprite.setTexture(R.drawable.eraser);
    }

    @Override
    public void update(float elapsedTime)
    {
        super.update(elapsedTime);
        // x follows alpha after super.update has changed it. For example, alpha 0.5 on an 800×480
        // screen gives 400 − 96 = 304, with the sprite centered vertically.
        sprite.setPosition(alpha * GraphicsContext.getScreenWidth() - halfSize * 0.4f, GraphicsContext.getScreenHeight() * 0.5f);
    }

    @Override
    public void draw(GL10 gl, float elapsedTime)
    {
        // The eraser is drawn after the fade, so it appears on top of it.
        super.draw(gl, elapsedTime);
        sprite.draw(gl, elapsedTime);
    }
}
