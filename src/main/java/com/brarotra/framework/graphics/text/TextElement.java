/*
 * Stores the position, colour, visibility and text of one label that a TextRenderer draws. The
 * renderer calls draw for each registered element, and draw sets the colour before handing the
 * drawing to the renderer.
 */
package com.brarotra.framework.graphics.text;

import com.brarotra.framework.widget.ScreenUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A positioned, colored text string drawn by a TextRenderer.
 */
public class TextElement
{
    private int x;
    private int y;
    private String text;
    private boolean visible = true;
    private float red = 1, green = 1, blue = 1, alpha = 1;
    private int charSize = ScreenUtils.toPixels(0.03f);
    /**
     * Horizontal step per character as a fraction of charSize, so charSize 20 advances 10 pixels.
     */
    private float scale = 0.5f;

    public void setCharSize(int charSize_)
    {
        charSize = charSize_;
    }

    public void setPosition(int x_, int y_)
    {
        x = x_;
        y = y_;
    }

    public void setText(String text_)
    {
        text = text_;
    }

    public void applyColor(GL10 gl)
    {
        gl.glColor4f(red, green, blue, alpha);
    }

    /**
     * Colour is applied here because drawText only binds the font texture and never sets a colour.
     */
    public void draw(GL10 gl, TextRenderer textRenderer)
    {
        if (visible && text != null)
        {
            applyColor(gl);
            textRenderer.drawText(gl, text, x, y, charSize, scale);
        }
    }
}
