package com.brarotra.framework.graphics.sprite;

import com.brarotra.framework.graphics.AnimationCycle;

import javax.microedition.khronos.opengles.GL10;

/**
 * SpriteRenderer whose frame is stepped by an AnimationCycle. It is drawn where the caller has
 * already placed the unit quad.
 */
public class Emitter extends SpriteRenderer
{
    private final AnimationCycle cycle = new AnimationCycle();
    private int frameCount = 1;
    private boolean paused;
    private boolean pauseAtEnd;
    private boolean reversed;

    public Emitter(float width, float height)
    {
        super(width, height);
        cycle.setEnd(frameCount);
    }

    @Override
    public void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
        super.setFrameCount(frameCount);
        cycle.setEnd(frameCount);
    }

    public void setLooping(boolean looping)
    {
        cycle.setLoop(looping);
    }

    /**
     * When set, a cycle that does not loop pauses on its last frame.
     */
    public void setPauseAtEnd(boolean pauseAtEnd)
    {
        this.pauseAtEnd = pauseAtEnd;
    }

    public void setFrameDuration(float seconds)
    {
        cycle.setInterval(seconds);
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public boolean isPaused()
    {
        return paused;
    }

    /**
     * Shows the frames last to first; getFrame still counts from 0.
     */
    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
        showFrame();
    }

    public void update(float dt)
    {
        if (paused)
            return;

        if (cycle.update(dt))
            showFrame();

        if (pauseAtEnd && cycle.isFinished())
            paused = true;
    }

    public int getFrame()
    {
        return cycle.getIndex();
    }

    /**
     * Jumps to the frame and clears the finished state, so the cycle can play again.
     */
    @Override
    public void setFrame(int frame)
    {
        cycle.setFinished(false);
        cycle.setIndex(frame);
        showFrame();
    }

    private void showFrame()
    {
        int index = cycle.getIndex();
        super.setFrame(reversed ? frameCount - 1 - index : index);
    }

    /**
     * Draws through the model matrix the caller set.
     */
    @Override
    public void draw(GL10 gl, float elapsed)
    {
        if (getTexture() != 0)
            drawQuad(gl);
    }
}
