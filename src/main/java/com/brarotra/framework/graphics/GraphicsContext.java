/*
 * Holds the single shared OpenGL ES 1.x state for drawing: the GL handles, screen size, a 2D
 * orthographic viewport and a layered render queue. initialize must run first with a live GL
 * context, since every drawing method dereferences the stored handles. resize then sets the
 * viewport and, on its first call only, fixes width and height and centres the camera. Sprites and
 * text draw either as textured quads through drawQuad or as screen-space blits through drawTexture
 * with a crop rectangle set beforehand.
 */
package com.brarotra.framework.graphics;

import android.opengl.GLU;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.util.BufferUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GraphicsContext
{
	/**
	 * All three handles refer to the same context, set in initialize; until then they are null.
	 */
	private GL10 gl;
	private GL11Ext gl11Ext;
	private GL11 gl11;

	private RenderQueue renderQueue;
	private Viewport viewport;

	private int[] cropRect;
	private int[] cropRectRotated;
	private float[] texCoords = null;
	private float[] texCoordsRotated = null;
	private FloatBuffer texCoordBuffer;
	private FloatBuffer texCoordBufferRotated;

	private float[] clearColor;

	private int width;
	private int height;
	private float invWidth;
	private float invHeight;
	private float scaleX;
	private float scaleY;

	private boolean ready;
	private boolean sizeInitialized;

	private GraphicsContext()
	{
		renderQueue = new RenderQueue();
		viewport = new Viewport();
		clearColor = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };

		setOrientation(false);
	}

	public static GraphicsContext getInstance()
	{
		return instance;
	}

	// Viewport
	public class Viewport
	{
		private float zoom = 1.0f;

		private float centerX;
		private float centerY;

		private boolean dirty;

		private float screenLeft;
		private float screenRight;
		private float screenTop;
		private float screenBottom;

		/**
		 * updateBounds runs only when dirty is true, so the screen bounds stay unchanged unless
		 * dirty is set first.
		 */
		public void setCenter(float x, float y)
		{
			centerX = x;
			centerY = y;

			apply();
			if (dirty)
			{
				updateBounds();
			}
		}

		/**
		 * Bottom is passed as centerY plus half the height, so y grows downward. With height 320,
		 * zoom 1 and centre 160, bottom is 320 and top is 0.
		 */
		public void apply()
		{
			setOrtho(centerX - (0.5f * getViewWidth()), centerX + (0.5f * getViewWidth()),
					centerY + (0.5f * getViewHeight()), centerY - (0.5f * getViewHeight()));
		}

		private void updateBounds()
		{
			screenLeft = toWorldX(0);
			screenRight = toWorldX(getWidth());
			screenTop = toWorldY(0);
			screenBottom = toWorldY(getHeight());
		}

		/**
		 * Maps a screen pixel to world space around the centre; with width 480, zoom 2 and centreX
		 * 240, pixel 0 gives 240 + 2 * (0 - 240) = -240.
		 */
		public float toWorldX(float x)
		{
			return centerX + (zoom * (x - (0.5f * width)));
		}

		public float toWorldY(float y)
		{
			return centerY + (zoom * (y - (0.5f * height)));
		}

		public float getViewWidth()
		{
			return zoom * width;
		}

		public float getViewHeight()
		{
			return zoom * height;
		}
	}

	/**
	 * Ends in modelview mode so that setTransform and drawQuad act on object placement and not on
	 * the projection.
	 */
	private void setOrtho(float left, float right, float bottom, float top)
	{
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, left, right, bottom, top);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	/**
	 * Covers the whole screen using the stored width and height, not those of the texture.
	 */
	public void bindAndDrawTexture(Integer textureId, boolean isRotated)
	{
		TextureManager.getInstance().bindTexture(textureId);

		if (isRotated)
			drawCroppedTexture(cropRectRotated, 0, 0, width, height);
		else
			drawCroppedTexture(cropRect, 0, 0, width, height);
	}

	public void drawCroppedTexture(int[] cropRect, int x, int y, int width, int height)
	{
		// Set the crop rectangle for drawing the sprite.
		gl11.glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);
		drawTexture(x, y, width, height);
	}

	/**
	 * glDrawTexiOES measures from the bottom-left, so a top-left y is flipped. With height 480, y
	 * 0 and h 32, drawing starts at 448.
	 */
	public void drawTexture(int x, int y, int w, int h)
	{
		// Invert Y value of the upper left corner of the screen.
		y = (this.height - (y + h));
		gl11Ext.glDrawTexiOES(x, y, 0, w, h);
	}

	public void addRenderable(Renderable renderable)
	{
		renderQueue.add(renderable);
	}

	public void removeRenderable(Renderable renderable)
	{
		renderQueue.remove(renderable);
	}

	public void applyClearColor(GL10 gl)
	{
		gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
	}

	/**
	 * Later resizes keep the first width and height and only re-apply the projection. setWidth and
	 * setHeight must come before setCenter, because apply reads them.
	 */
	public void resize(int w, int h)
	{
		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		if (!sizeInitialized)
		{
			setWidth(w);
			setHeight(h);
			viewport.setCenter(w / 2, h / 2);
			sizeInitialized = true;
		}
		else
		{
			viewport.apply();
		}
	}

	/**
	 * The buffers are rebuilt from the new arrays. Callers holding the old texCoordBuffer keep the
	 * previous coordinates.
	 */
	public void setOrientation(boolean isLandscape)
	{
		if (isLandscape)
		{
			texCoords = new float[] { 0.0f, 0.0f, 0.0f, 0.9375f, 0.78125f, 0.0f, 0.78125f, 0.9375f };
			texCoordsRotated = new float[] { 0.0f, 0.0f, 0.0f, 0.78125f, 0.9375f, 0.0f, 0.9375f, 0.78125f };
			cropRect = new int[] { 0, 480, 800, -480 };
			cropRectRotated = new int[] { 0, 800, 480, -800 };
		}
		else
		{
			texCoords = new float[] { 0.0f, 0.0f, 0.0f, 0.666f, 1.0f, 0.0f, 1.0f, 0.666f };
			texCoordsRotated = new float[] { 0.0f, 0.0f, 0.0f, 1.0f, 0.666f, 0.0f, 0.666f, 1.0f };
			cropRect = new int[] { 0, 341, 512, -341 };
			cropRectRotated = new int[] { 0, 512, 341, -512 };
		}

		texCoordBuffer = BufferUtil.toFloatBuffer(texCoords);
		texCoordBufferRotated = BufferUtil.toFloatBuffer(texCoordsRotated);
	}

	public static final float[] QUAD_VERTICES = { -0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f };
	public static final float[] QUAD_TEXCOORDS = { 0, 0, 0, 1, 1, 0, 1, 1 };

	/**
	 * Must stay after QUAD_VERTICES and QUAD_TEXCOORDS. Static fields initialise in text order,
	 * and the constructor's buffer fields read those arrays, which would still be null if this
	 * came first.
	 */
	private static GraphicsContext instance = new GraphicsContext();

	/**
	 * The casts throw ClassCastException if the context does not also implement GL11 and GL11Ext.
	 */
	public void initialize(GL10 glContext)
	{
		gl = glContext;
		gl11 = (GL11) gl;
		gl11Ext = (GL11Ext) gl;

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		applyClearColor(gl);
		ready = true;

		// GraphicsDestroyed is posted before GraphicsCreated on every call, including the first,
		// so listeners always see a teardown before a creation.
		EventManager.getInstance().post(EventType.GraphicsDestroyed);
		EventManager.getInstance().post(EventType.GraphicsCreated);
	}

	public void render(GL10 gl, float elapsedTime)
	{
		renderQueue.render(gl, elapsedTime);
	}

	/**
	 * Clamping to 1 keeps invWidth finite. scaleX is width relative to 480, so a width of 960
	 * gives 2.0.
	 */
	public void setWidth(int value)
	{
		if (value < 1)
			value = 1;

		width = value;
		invWidth = 1.0f / width;
		scaleX = width / 480.0f;
	}

	public int[] getCropRect(boolean isRotated)
	{
		if (isRotated)
			return this.cropRectRotated;
		else
			return this.cropRect;
	}

	public void setHeight(int value)
	{
		if (value < 1)
			value = 1;

		height = value;
		invHeight = 1.0f / height;
		scaleY = height / 320.0f;
	}

	/**
	 * OpenGL applies these in reverse, so vertices are scaled first, then rotated about the
	 * origin, then moved to the pivot.
	 */
	public void setTransform(float pivotX, float pivotY, float scaleX, float scaleY, float degree)
	{
		gl.glLoadIdentity();
		gl.glTranslatef(pivotX, pivotY, 0);
		gl.glRotatef(degree, 0, 0, 1);
		gl.glScalef(scaleX, scaleY, 1);
	}

	public static int getScreenSum()
	{
		return getScreenWidth() + getScreenHeight();
	}

	public static int getScreenWidth()
	{
		return getInstance().getWidth();
	}

	public static int getScreenHeight()
	{
		return getInstance().getHeight();
	}

	public Viewport getViewport()
	{
		return viewport;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public boolean isReady()
	{
		return ready;
	}

	private final FloatBuffer quadVertexBuffer = BufferUtil.toFloatBuffer(QUAD_VERTICES);
	private final FloatBuffer quadTexCoordBuffer = BufferUtil.toFloatBuffer(QUAD_TEXCOORDS);

	public FloatBuffer getQuadVertexBuffer()
	{
		return quadVertexBuffer;
	}

	public FloatBuffer getQuadTexCoordBuffer()
	{
		return quadTexCoordBuffer;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	/**
	 * Both buffers hold two floats per vertex for a four-vertex strip; the quad arrays form a unit
	 * square centred on the origin, sized by setTransform's scale.
	 */
	public void drawQuad(FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer)
	{
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
