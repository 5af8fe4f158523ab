/*
 * Draws text from a single font texture laid out as a grid 16 cells wide, one character at a time,
 * through GraphicsContext.drawTexture. Each character cell is chosen by updating a shared crop
 * rectangle before every blit. render draws each registered TextElement, which calls back into
 * drawText. drawFps draws a fixed label followed by a three-digit counter.
 */
package com.brarotra.framework.graphics.text;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.TextureManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class TextRenderer
{
    private Integer textureId;
    private int charWidth;
    private int charOffset;
    private int[] uvRect;

    private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    private float scale = 0.5f;
    private ArrayList elements = new ArrayList();

    public TextRenderer(Integer textureId_, int charWidth_, int charOffset_)
    {
        textureId = textureId_;
        charWidth = charWidth_;
        charOffset = charOffset_;
        // The negative height makes the crop read each cell upward from its v origin. This one
        // array is reused and overwritten for every character.
        uvRect = new int[] { 0, 0, charWidth, -charWidth };
    }

    private void drawChar(GL11 gl11, GL11Ext gl11Ext, char c, int x, int y, int size)
    {
        int[] uvs = getCharUv(c);
        gl11.glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, uvs, 0);

        GraphicsContext.getInstance().drawTexture(x, y, size, size);
    }

    /**
     * Columns advance by size * scale and rows by the full size; a newline resets the column and
     * starts a new row without drawing.
     */
    private void drawString(GL11 gl11, GL11Ext gl11Ext, String text, int x, int y, int size, float scale)
    {
        if (text == null)
            return;

        int row = 0;
        int column = 0;
        char c;
        int offset = (int) (size * scale);
        for (int i = 0; i < text.length(); i++)
        {
            c = text.charAt(i);
            if (c == '\n')
            {
                row++;
                column = 0;
            }
            else
            {
                drawChar(gl11, gl11Ext, text.charAt(i), x + offset * column, y + size * row, size);
                column++;
            }
        }
    }

    // Font location
    private int[] getCharUv(char c)
    {
        int column = (charOffset + c) % 16;
        int row = (charOffset + c) / 16 + 1;

        uvRect[0] = column * charWidth;
        uvRect[1] = row * charWidth + 2;
        return uvRect;
    }

    public void addElement(TextElement element)
    {
        if (!elements.contains(element))
        {
            elements.add(element);
        }
    }

    public void render(GL10 gl, float deltaTime)
    {
        // The source colour is added unweighted by its alpha, which suits textures whose colour is
        // already multiplied by alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1, 1, 1, 1);
        TextureManager.getInstance().bindTexture(textureId);
        for (Object element : elements)
        {
            ((TextElement) element).draw(gl, this);
        }
    }

    public void drawFps(GL10 gl, int fps, int x, int y, int size, float scale)
    {
        GL11 gl11 = (GL11) gl;
        GL11Ext gl11Ext = (GL11Ext) gl;
        gl.glColor4f(1, 1, 1, 1);
        TextureManager.getInstance().bindTexture(textureId);
        drawString(gl11, gl11Ext, "FPS:", x, y, size, scale);

        // Draw each character individually.
        x += "FPS:".length() * size * scale;
        // Keeps three digits with leading zeros: 1234 shows as 234 and 7 as 007. Negative values
        // show as 000.
        fps = Math.max(0, fps) % 1000;
        drawChar(gl11, gl11Ext, DIGITS[fps / 100], x, y, size);
        // The float advance is truncated back to int by the compound assignment.
        x += size * scale;
        drawChar(gl11, gl11Ext, DIGITS[fps / 10 % 10], x, y, size);
        x += size * scale;
        drawChar(gl11, gl11Ext, DIGITS[fps % 10], x, y, size);
        x += size * scale;
    }

    public void drawText(GL10 gl, String text, int x, int y, int size, float scale)
    {
        GL11 gl11 = (GL11) gl;
        GL11Ext gl11Ext = (GL11Ext) gl;
        TextureManager.getInstance().bindTexture(textureId);
        drawString(gl11, gl11Ext, text, x, y, size, scale);
    }

    public void removeElement(TextElement element)
    {
        elements.remove(element);
    }
}
