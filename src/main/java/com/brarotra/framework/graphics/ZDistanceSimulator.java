package com.brarotra.framework.graphics;

public class ZDistanceSimulator
{
    /**
     * Read once at class load; GraphicsContext must be sized before first use.
     */
    private static final float halfWidth = GraphicsContext.getScreenWidth() * 0.5f;
    private static final float halfHeight = GraphicsContext.getScreenHeight() * 0.5f;
    private static final GraphicsContext.Viewport defaultViewport = GraphicsContext.getInstance().getViewport();

    public static enum ScrollType
    {
        Horizontal,
        Vertical,
        Both
    }

    private ScrollType scrollType = ScrollType.Horizontal;
}
