package com.brarotra.framework.physics;

/**
 * One ground line: its points as x, y pairs in pixels.
 */
public class GroundDef
{
    public float[] points;
}
