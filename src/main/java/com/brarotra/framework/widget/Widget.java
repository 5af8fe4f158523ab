/*
 * Base class for on-screen elements. It keeps a center and a base size, and derives a scaled
 * bounding box whose left and top keep the center fixed. It hit-tests points against that box and
 * passes clicks to an optional listener only while enabled. Subclasses override draw and may
 * override contains.
 */
package com.brarotra.framework.widget;

import javax.microedition.khronos.opengles.GL10;

public class Widget {

    public static interface OnClickListener {
        public void onClick(Widget widget);
    }

    public static float designWidth = 512f;
    public static float designHeight = 341.33f;

    private float centerX;
    private float centerY;
    private float baseWidth;
    private float baseHeight;
    private float scaledWidth;
    private float scaledHeight;
    private float left;
    private float top;

    private boolean enabled = true;
    private OnClickListener listener;

    public Widget(float centerX, float centerY, float baseWidth, float baseHeight, OnClickListener listener) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.listener = listener;
        // Layout starts at ratio 1, so the box equals the base size until updateLayout is called
        // again.
        updateLayout(1f);
    }

    public void updateLayout(float ratio) {
        updateWidth(ratio);
        updateHeight(ratio);
    }

    public void draw(GL10 gl, float ratio) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean contains(float x, float y) {
        // The comparisons are strict, so points on the border are outside.
        return left < x && x < left + scaledWidth && top < y && y < top + scaledHeight;
    }

    public void updateWidth(float ratio) {
        // With base width 100, center 200 and ratio 1.5, scaledWidth is 150 and left is 125.
        scaledWidth = ratio * baseWidth;
        left = centerX - scaledWidth * 0.5f;
    }

    public void updateHeight(float ratio) {
        scaledHeight = ratio * baseHeight;
        top = centerY - scaledHeight * 0.5f;
    }

    public void performClick() {
        // Clicks are ignored by a disabled widget or one with no listener.
        if (enabled && listener != null)
            listener.onClick(this);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getBaseWidth() {
        return baseWidth;
    }

    public float getBaseHeight() {
        return baseHeight;
    }
}
