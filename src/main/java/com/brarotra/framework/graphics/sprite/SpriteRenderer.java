package com.brarotra.framework.graphics.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.atlas.TextureRegion;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.util.BufferUtil;
import com.brarotra.framework.widget.ScreenUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Textured quad centred on its position. It shows an atlas region, named by an R.array id, or a
 * whole texture, named by any other id. The shown image is split into frameCount equal columns and
 * one column is drawn.
 */
public class SpriteRenderer
{
    private final Dimension position = new Dimension();
    private float width;
    private float height;
    private float degrees;
    // Without a size, the size follows what is shown, in its pixels.
    private final boolean sizedByImage;

    private float red = 1;
    private float green = 1;
    private float blue = 1;

    // 0 when there is none.
    private int regionId;
    private TextureRegion region;
    private int textureId;

    private int frame;
    private int frameCount = 1;
    // Strip order of GraphicsContext.QUAD_TEXCOORDS, for the whole image before the frame is
    // picked.
    private float[] uvCoords = GraphicsContext.QUAD_TEXCOORDS;
    private final FloatBuffer uvBuffer = BufferUtil.toFloatBuffer(GraphicsContext.QUAD_TEXCOORDS);

    public SpriteRenderer()
    {
        sizedByImage = true;
    }

    public SpriteRenderer(float width, float height)
    {
        this.width = width;
        this.height = height;
        sizedByImage = false;
    }

    public void setImage(int id)
    {
        show(id);
    }

    public void setImageId(int id)
    {
        show(id);
    }

    public void setTexture(int id)
    {
        show(id);
    }

    public void setAtlas(int id)
    {
        show(id);
    }

    public void setResourceId(int id)
    {
        show(id);
    }

    public void setTextureId(int id)
    {
        show(id);
    }

    public void setTextureIndex(int regionId)
    {
        show(regionId);
    }

    /**
     * True when it shows a region named by an R.array id.
     */
    public boolean hasTextureIndex()
    {
        return regionId != 0;
    }

    public int getTextureIndex()
    {
        return regionId;
    }

    /**
     * The texture shown, which for a region is the region's texture; 0 when none.
     */
    public int getTexture()
    {
        return textureId;
    }

    public void setTextureRegion(TextureRegion region)
    {
        regionId = 0;
        showRegion(region);
    }

    private void show(int id)
    {
        if (isRegionId(id))
        {
            regionId = id;
            showRegion(TextureRegionCache.getInstance().getRegion(id));
        }
        else
        {
            regionId = 0;
            region = null;
            textureId = id;
            uvCoords = GraphicsContext.QUAD_TEXCOORDS;
            if (sizedByImage)
            {
                com.brarotra.framework.geometry.Dimension size = TextureManager.getInstance().getDimension(id);
                width = size.width;
                height = size.height;
            }
            updateUv();
        }
    }

    private void showRegion(TextureRegion region)
    {
        this.region = region;
        textureId = region.getTextureId();
        uvCoords = region.getUvCoords();
        if (sizedByImage)
        {
            width = region.getWidth();
            height = region.getHeight();
        }
        updateUv();
    }

    private static boolean isRegionId(int id)
    {
        try
        {
            return "array".equals(ScreenUtils.getResources().getResourceTypeName(id));
        }
        catch (Resources.NotFoundException e)
        {
            return false;
        }
    }

    public void setFrame(int frame)
    {
        this.frame = frame;
        updateUv();
    }

    protected void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
        updateUv();
    }

    /**
     * Writes the uv of column frame % frameCount. For example, u 0 to 1 with 2 frames gives 0.5 to
     * 1 for frame 1.
     */
    private void updateUv()
    {
        float minU = uvCoords[0];
        float columnWidth = (uvCoords[4] - minU) / frameCount;
        float columnU = minU + (frame % frameCount) * columnWidth;

        uvBuffer.position(0);
        for (int i = 0; i < 8; i += 2)
        {
            uvBuffer.put(columnU + (uvCoords[i] - minU) / frameCount);
            uvBuffer.put(uvCoords[i + 1]);
        }
        uvBuffer.position(0);
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    /**
     * uvCoords are in the strip order of GraphicsContext.QUAD_TEXCOORDS and replace those of what
     * is shown until it is set again.
     */
    public void setSize(float width, float height, float[] uvCoords)
    {
        this.width = width;
        this.height = height;
        this.uvCoords = uvCoords;
        updateUv();
    }

    public void setPosition(float x, float y)
    {
        position.set(x, y);
    }

    public void moveTo(float x, float y)
    {
        setPosition(x, y);
    }

    public void setRotation(float degrees)
    {
        this.degrees = degrees;
    }

    public void setTransform(float x, float y, float degrees)
    {
        setPosition(x, y);
        setRotation(degrees);
    }

    public void setPose(float x, float y, float degrees)
    {
        setTransform(x, y, degrees);
    }

    /**
     * Returns the sprite's own instance, so changing it moves the sprite.
     */
    public Dimension getPosition()
    {
        return position;
    }

    public float getLeft()
    {
        return position.x - width * 0.5f;
    }

    /**
     * y grows downward, so the top is the smaller y.
     */
    public float getTop()
    {
        return position.y - height * 0.5f;
    }

    public float getRight()
    {
        return position.x + width * 0.5f;
    }

    public float getBottom()
    {
        return position.y + height * 0.5f;
    }

    public void setColor(float red, float green, float blue)
    {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void draw(GL10 gl, float elapsed)
    {
        if (textureId == 0)
            return;

        GraphicsContext.getInstance().setTransform(position.x, position.y, width, height, degrees);
        drawQuad(gl);
    }

    /**
     * Draws the unit quad through the model matrix already set.
     */
    protected void drawQuad(GL10 gl)
    {
        // Premultiplied alpha, tinted by the colour.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(red, green, blue, 1);
        TextureManager.getInstance().bindTexture(textureId);
        GraphicsContext.getInstance().drawQuad(GraphicsContext.getInstance().getQuadVertexBuffer(), uvBuffer);
    }

    /**
     * The image shown, cropped to the region for a region; null when there is none.
     */
    public Bitmap getBitmap()
    {
        BitmapDrawable drawable = TextureManager.getInstance().getDrawable(textureId);
        if (drawable == null)
            return null;
        if (region == null)
            return drawable.getBitmap();
        return Bitmap.createBitmap(drawable.getBitmap(), region.getX(), region.getY(), region.getWidth(), region.getHeight());
    }
}
