/*
 * Float helpers for vector length, in-place rotation and angle conversion, each worked out in
 * double by Math and narrowed to float.
 */
package com.brarotra.framework.math;

public final class Geometry
{
    public static float length(float dx, float dy)
    {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Turns the x, y pair in v by radians, in place.
     */
    public static void rotate(float[] v, float radians)
    {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // x is saved because v[0] is overwritten before the second formula reads it; for example,
        // (1, 0) turned by pi/2 gives about (0, 1).
        float x = v[0];
        v[0] = x * cos - v[1] * sin;
        v[1] = x * sin + v[1] * cos;
    }

    public static float toDegrees(float radians)
    {
        return (float) Math.toDegrees(radians);
    }

    public static float toRadians(float degrees)
    {
        return (float) Math.toRadians(degrees);
    }
}
