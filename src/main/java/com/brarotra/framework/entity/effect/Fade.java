/*
 * Draws a textured overlay whose alpha moves between 0 and 1 at fadeSpeed per time unit after an
 * optional delay, and fires onFinished when the ramp ends. The source crop width and the drawn
 * width both scale with alpha, so the overlay grows from x 0 across the full screen height.
 * reverse switches it to fading out from full alpha.
 */
package com.brarotra.framework.entity.effect;

import com.brarotra.framework.core.Component;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.util.Callback;

import javax.microedition.khronos.opengles.GL10;

public class Fade extends Component
{
	private final Integer textureId;
	protected float alpha;
	private float fadeSpeed;
	private float delay;
	private Callback onFinished;
	private int cropWidth;
	private int[] cropRect = new int[4];
	private boolean fadingOut;
	
	public Fade(Integer textureId, float fadeSpeed, boolean isRotated)
	{
		this.textureId = textureId;
		this.fadeSpeed = fadeSpeed;
		// Copied so that writing cropRect[2] in draw leaves the context's crop rect untouched.
		// cropWidth keeps the full crop width.
		System.arraycopy(GraphicsContext.getInstance().getCropRect(isRotated), 0, cropRect, 0, 4);
        cropWidth = cropRect[2];
	}
	
	/**
	 * Starts a fade-out with alpha at 1 and the speed negated, so the speed must be positive
	 * beforehand; isFinished now waits for 0.
	 */
	public void reverse()
	{
		fadingOut = true;
		alpha = 1.0f;
		fadeSpeed *= -1.0f;
	}
	
	@Override
	public void update(float elapsed) {
		if (isFinished())
			return;
		
		// The step that ends the delay does not advance alpha, so any time past the delay in that
		// step is dropped.
		if (delay > 0.0f)
			delay -= elapsed;
		else
		{
			alpha += fadeSpeed * elapsed;
			// Clamping lands alpha exactly on 1 or 0, which isFinished tests with ==; alpha 0.9,
			// speed 2 and elapsed 0.1 give 1.1, clamped to 1.
			alpha = Math.max(0.0f, Math.min(1.0f, alpha));
			if (onFinished != null && isFinished())
				onFinished.invoke();
		}
	}

	@Override
	public void onEvent(Event e) {
		
	}
	
	public void setOnFinished(Callback onFinished)
	{
		this.onFinished = onFinished;
	}
	
	@Override
	public void draw(GL10 gl, float elapsed)
	{
		if (alpha == 0)
			return;

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 1);
        // Alpha 0.5 with a crop width of 200 samples 100 texture pixels.
        cropRect[2] = (int) (cropWidth * alpha);
        TextureManager.getInstance().bindTexture(textureId);
        
        GraphicsContext.getInstance().drawCroppedTexture(cropRect, 0, 0, (int)(GraphicsContext.getScreenWidth() * alpha), GraphicsContext.getScreenHeight());
	}
	
	public void setSpeed(float fadeSpeed)
	{
		this.fadeSpeed = fadeSpeed;
	}
	
	public void setDelay(float delay)
	{
		this.delay = delay;
	}
	
	public boolean isFinished()
	{
		return fadingOut ? alpha == 0.0f : (alpha == 1.0f);
	}
}
