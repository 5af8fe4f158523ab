/*
 * Mutable pixel size with public fields, filled by AnimationState.updateSize and
 * TextureManager.getDimension.
 */
package com.brarotra.framework.geometry;

/**
 * A size: width and height.
 */
public class Dimension
{
    public float width;
    public float height;

    public Dimension()
    {
    }

    public Dimension(float width, float height)
    {
        this.width = width;
        this.height = height;
    }
}
