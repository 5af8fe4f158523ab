package com.brarotra.framework.graphics.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLUtils;

import com.brarotra.framework.geometry.Dimension;

import java.io.File;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Single shared store of bitmaps and their GL textures. An id is a drawable resource id or an id
 * given by load. Bitmaps are decoded once and kept; a texture is uploaded on its first bind, and
 * again after setGl or unloadTexture.
 */
public final class TextureManager
{
    private static final TextureManager instance = new TextureManager();

    /**
     * Texture parameters as { min filter, mag filter, wrap s, wrap t }. The default repeats, so
     * u beyond 1 tiles the texture along a strip.
     */
    private static final int[] DEFAULT_PARAMS = { GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_REPEAT };

    private Resources resources;
    private GL10 gl;

    private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
    /**
     * GL texture names of the uploaded ids. Presence here means uploaded, whatever the name.
     */
    private final HashMap<Integer, Integer> glNames = new HashMap<Integer, Integer>();
    private int[] current = DEFAULT_PARAMS;
    // Resource ids are 0x7f000000 and up, so ids counted from 1 never clash with them.
    private int nextFileId = 1;

    private TextureManager()
    {
    }

    public static TextureManager getInstance()
    {
        return instance;
    }

    public void init(Context context)
    {
        resources = context.getResources();
    }

    /**
     * Called with each new GL context. Names from an earlier context are gone, so every texture
     * is uploaded again on its next bind.
     */
    public void setGl(GL10 gl)
    {
        this.gl = gl;
        glNames.clear();
    }

    public void bindTexture(Integer id)
    {
        Integer name = glNames.get(id);
        if (name == null)
            upload(id);
        else
            gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
    }

    /**
     * Binds and sets params on the texture; they stay its params until set again.
     */
    public void bindTexture(int id, int[] params)
    {
        bindTexture((Integer) id);
        applyParams(params);
    }

    /**
     * The params last set on a texture.
     */
    public int[] getCurrent()
    {
        return current;
    }

    public int[] getDefaultParams()
    {
        return DEFAULT_PARAMS;
    }

    /**
     * Size of the bitmap in pixels.
     */
    public Dimension getDimension(Integer id)
    {
        Bitmap bitmap = getBitmap(id);
        return new Dimension(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Null when the id has no bitmap.
     */
    public BitmapDrawable getDrawable(int id)
    {
        Bitmap bitmap = getBitmap(id);
        if (bitmap == null)
            return null;
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Decodes the image file and returns the id to bind it with.
     */
    public Integer load(File file)
    {
        Integer id = nextFileId++;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null)
            bitmaps.put(id, bitmap);
        return id;
    }

    /**
     * Deletes the GL texture and keeps the bitmap, so the next bind uploads it again.
     */
    public void unloadTexture(int id)
    {
        Integer name = glNames.remove(id);
        if (name != null)
            gl.glDeleteTextures(1, new int[] { name }, 0);
    }

    private Bitmap getBitmap(int id)
    {
        Bitmap bitmap = bitmaps.get(id);
        if (bitmap == null)
        {
            // Unscaled, so sizes are the file's pixels whatever the screen density.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            try
            {
                bitmap = BitmapFactory.decodeResource(resources, id, options);
            }
            catch (Resources.NotFoundException e)
            {
                // Android returns null for an unknown id; Robolectric throws.
                return null;
            }
            if (bitmap != null)
                bitmaps.put(id, bitmap);
        }
        return bitmap;
    }

    /**
     * Creates the texture, binds it and fills it with the bitmap, with the default params.
     */
    private void upload(int id)
    {
        int[] names = new int[1];
        gl.glGenTextures(1, names, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
        applyParams(DEFAULT_PARAMS);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, getBitmap(id), 0);
        glNames.put(id, names[0]);
    }

    private void applyParams(int[] params)
    {
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, params[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, params[1]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, params[2]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, params[3]);
        current = params;
    }
}
