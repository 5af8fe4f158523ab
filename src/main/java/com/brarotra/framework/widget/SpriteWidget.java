/*
 * A widget that draws one SpriteRenderer, sized to the widget's base size and placed at its
 * center, and draws it only while the widget is enabled.
 */
package com.brarotra.framework.widget;

import com.brarotra.framework.graphics.sprite.SpriteRenderer;

import javax.microedition.khronos.opengles.GL10;

public class SpriteWidget extends Widget {
    public SpriteRenderer image;

    public SpriteWidget(float centerX, float centerY, float baseWidth, float baseHeight, OnClickListener listener) {
        super(centerX, centerY, baseWidth, baseHeight, listener);
        // The renderer's size and position are truncated to ints, so a base width of 10.7 becomes
        // 10.
        image = new SpriteRenderer((int) baseWidth, (int) baseHeight);
        image.setPosition((int) centerX, (int) centerY);
    }

    public void setImageId(int imageId) {
        image.setImage(imageId);
    }

    @Override
    public void draw(GL10 gl, float ratio) {
        if (isEnabled())
            image.draw(gl, ratio);
    }
}
