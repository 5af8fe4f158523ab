package com.brarotra.ragdollblaster;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brarotra.framework.Scene;
import com.brarotra.framework.entity.EntityManager;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.graphics.text.TextRenderer;
import com.brarotra.framework.input.TouchManager;
import com.brarotra.framework.physics.EffectManager;
import com.brarotra.shootu.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's surface and its renderer. Each frame: touches, events, physics, entities, then the
 * render queue. Touches and the menu key go to the TouchManager.
 */
public class GLScreenView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	/**
	 * HUD texts, drawn from the font at the top left of the altas4 texture in 32-pixel cells, from
	 * the space character on.
	 */
	public static TextRenderer textBuilder = new TextRenderer(R.drawable.altas4, 32, -32);

	/**
	 * Longest frame step, so a stall does not throw bodies through each other.
	 */
	private static final float MAX_ELAPSED = 0.05f;

	private static Scene manipulator;

	private long lastFrame;

	public GLScreenView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setRenderer(this);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * The scene that takes the touches from now on; null for none.
	 */
	public static void changeManipulator(Scene scene)
	{
		TouchManager.getInstance().removeListener(manipulator);
		manipulator = scene;
		TouchManager.getInstance().addListener(scene);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		TextureManager.getInstance().setGl(gl);
		GraphicsContext.getInstance().setOrientation(true);
		GraphicsContext.getInstance().initialize(gl);
		lastFrame = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GraphicsContext.getInstance().resize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		float elapsed = Math.min(MAX_ELAPSED, (now - lastFrame) / 1000f);
		lastFrame = now;

		TouchManager.getInstance().dispatch();
		EventManager.getInstance().update();
		EffectManager.getInstance().step(elapsed);
		EntityManager.getInstance().update(elapsed);

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		GraphicsContext.getInstance().render(gl, elapsed);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		TouchManager.getInstance().onTouch((int) event.getX(), (int) event.getY(), event.getAction());
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			TouchManager.getInstance().onTap(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
