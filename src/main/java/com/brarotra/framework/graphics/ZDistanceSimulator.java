package com.brarotra.framework.graphics;

public class ZDistanceSimulator
{
    /**
     * Read once at class load; Screen must be sized before first use.
     */
    private static final float halfWidth = Screen.getWidth() * 0.5f;
    private static final float halfHeight = Screen.getHeight() * 0.5f;
    private static final Screen.Viewport defaultViewport = Screen.getInstance().getViewport();

    public static enum ScrollType
    {
        Horizontal,
        Vertical,
        Both
    }

    private ScrollType scrollType = ScrollType.Horizontal;
}
