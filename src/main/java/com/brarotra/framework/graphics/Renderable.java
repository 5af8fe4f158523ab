package com.brarotra.framework.graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something the RenderQueue draws; its PRIORITY is the bucket, drawn from LOWEST to HIGHEST.
 */
public interface Renderable
{
    public static enum PRIORITY
    {
        LOWEST, LOW, NORMAL, HIGH, HIGHEST
    }

    public void render(GL10 gl, float elapsed);

    public PRIORITY getLayer();
}
