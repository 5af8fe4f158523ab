package com.brarotra.framework.math;

/**
 * A 2D vector. Angles taken or given in radians, except getAngle, which is in degrees.
 */
public class Dimension
{
    public float x;
    public float y;

    public Dimension()
    {
    }

    public Dimension(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public static Dimension subtract(Dimension a, Dimension b)
    {
        return new Dimension(a.x - b.x, a.y - b.y);
    }

    public static Dimension difference(Dimension a, Dimension b)
    {
        return subtract(a, b);
    }

    /**
     * Writes source turned by radians into target.
     */
    public static void rotate(Dimension source, Dimension target, float radians)
    {
        target.set(source);
        target.rotate(radians);
    }

    public void set(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void set(Dimension other)
    {
        set(other.x, other.y);
    }

    public void add(Dimension other)
    {
        x += other.x;
        y += other.y;
    }

    public void scale(float factor)
    {
        x *= factor;
        y *= factor;
    }

    public float dot(Dimension other)
    {
        return x * other.x + y * other.y;
    }

    public float getLength()
    {
        return Geometry.length(x, y);
    }

    public float getDistance()
    {
        return getLength();
    }

    /**
     * Makes this a unit vector and returns the length it had; a zero vector stays zero.
     */
    public float normalize()
    {
        float length = getLength();
        if (length > 0)
            scale(1f / length);
        return length;
    }

    public float angle()
    {
        return (float) Math.atan2(y, x);
    }

    public float getAngle()
    {
        return Geometry.toDegrees(angle());
    }

    public void rotate(float radians)
    {
        float[] v = { x, y };
        Geometry.rotate(v, radians);
        set(v[0], v[1]);
    }
}
