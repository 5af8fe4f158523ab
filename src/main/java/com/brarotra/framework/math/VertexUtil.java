package com.brarotra.framework.math;

public final class VertexUtil
{
    /**
     * Scales count x, y pairs in place by scaleX across and scaleY down.
     */
    public static void scale(float[] vertices, int count, float scaleX, float scaleY)
    {
        for (int i = 0; i < count; i++)
        {
            vertices[i * 2] *= scaleX;
            vertices[i * 2 + 1] *= scaleY;
        }
    }

    /**
     * Writes one quad of four vertices for each point of the polyline, halfWidth either side of it:
     * quad i runs from point i to point i+1, and the last point's quad has no length. out holds
     * count times 8 floats.
     */
    public static void buildStrip(float[] out, float[] points, int count, float halfWidth)
    {
        for (int i = 0; i < count; i++)
        {
            int next = Math.min(i + 1, count - 1);
            // The last point takes the direction of the step before it.
            int from = Math.max(next - 1, 0);
            int to = Math.min(from + 1, count - 1);
            float dx = points[to * 2] - points[from * 2];
            float dy = points[to * 2 + 1] - points[from * 2 + 1];
            float length = Geometry.length(dx, dy);
            float nx = length > 0 ? -dy / length * halfWidth : 0;
            float ny = length > 0 ? dx / length * halfWidth : halfWidth;
            out[i * 8] = points[i * 2] - nx;
            out[i * 8 + 1] = points[i * 2 + 1] - ny;
            out[i * 8 + 2] = points[i * 2] + nx;
            out[i * 8 + 3] = points[i * 2 + 1] + ny;
            out[i * 8 + 4] = points[next * 2] - nx;
            out[i * 8 + 5] = points[next * 2 + 1] - ny;
            out[i * 8 + 6] = points[next * 2] + nx;
            out[i * 8 + 7] = points[next * 2 + 1] + ny;
        }
    }
}
