package com.brarotra.framework.math;

public final class VertexUtil
{
    /**
     * Scales count x, y pairs in place by w across and h down.
     */
    public static void scale(float[] vertices, int count, float w, float h)
    {
        for (int i = 0; i < count; i++)
        {
            vertices[i * 2] *= w;
            vertices[i * 2 + 1] *= h;
        }
    }

    /**
     * Writes one quad of four vertices for each step of the polyline, halfWidth either side of it:
     * quad i runs from point i to point i+1. The last point's quad repeats it, so out holds count
     * times 8 floats.
     */
    public static void buildStrip(float[] out, float[] points, int count, float halfWidth)
    {
        for (int i = 0; i < count; i++)
        {
            int next = Math.min(i + 1, count - 1);
            int from = next == i ? i - 1 : i;
            float dx = from < 0 ? 1 : points[next * 2] - points[from * 2];
            float dy = from < 0 ? 0 : points[next * 2 + 1] - points[from * 2 + 1];
            float length = Geometry.length(dx, dy);
            float nx = length > 0 ? -dy / length * halfWidth : 0;
            float ny = length > 0 ? dx / length * halfWidth : halfWidth;
            float[] ends = { points[i * 2], points[i * 2 + 1], points[next * 2], points[next * 2 + 1] };
            out[i * 8] = ends[0] - nx;
            out[i * 8 + 1] = ends[1] - ny;
            out[i * 8 + 2] = ends[0] + nx;
            out[i * 8 + 3] = ends[1] + ny;
            out[i * 8 + 4] = ends[2] - nx;
            out[i * 8 + 5] = ends[3] - ny;
            out[i * 8 + 6] = ends[2] + nx;
            out[i * 8 + 7] = ends[3] + ny;
        }
    }
}
