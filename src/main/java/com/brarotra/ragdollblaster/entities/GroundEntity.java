/*
 * Draws textured ground strips and creates the matching physics ground. Each GroundDef point list
 * becomes a GroundSegment with vertex and texture buffers, one quad per pair of neighbouring
 * points. All segments share one static index buffer with two triangles per quad; a segment with
 * more points than it covers doubles the capacity and rebuilds it, and draw reads the static
 * field, so every segment uses the newest buffer.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.util.BufferUtil;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.math.Geometry;
import com.brarotra.framework.math.VertexUtil;
import com.brarotra.framework.objects.RenderObject;
import com.brarotra.framework.physics.EffectManager;
import com.brarotra.framework.physics.GroundDef;
import com.brarotra.shootu.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GroundEntity extends RenderObject
{
    private static final float SEGMENT_WIDTH = GraphicsContext.getScreenSum() * 0.04f;
    private static ShortBuffer indexBuffer;
    /**
     * Counted in quads of four vertices: 64 quads use vertex indices 0 to 255, read as unsigned
     * shorts when drawn.
     */
    private static int segmentCapacity = 64;
    static
    {
        // Runs when the class loads, before any segment is built.
        buildIndexBuffer();
    }

    private GroundSegment[] segments;

    public GroundEntity(List groundDefs)
    {
        segments = new GroundSegment[groundDefs.size()];
        for (int i = 0; i < groundDefs.size(); i++)
        {
            GroundDef groundDef = (GroundDef) groundDefs.get(i);
            segments[i] = new GroundSegment(groundDef.points);
        }
        for (GroundDef groundDef : (List<GroundDef>) groundDefs)
        {
            EffectManager.getInstance().createGround(groundDef, 0.3f, 0);
        }
    }

    private static void buildIndexBuffer()
    {
        // two triangles for each quad of four vertices
        short indices[] = new short[segmentCapacity * 6];
        for (int i = 0; i < segmentCapacity; i++)
        {
            // Quad i uses vertices 4i to 4i+3 as triangles (0, 1, 2) and (1, 3, 2). The short cast
            // keeps 16 bits, so indices read as unsigned stay right only while capacity times 4 is
            // at most 65536.
            indices[i * 6 + 0] = (short) (i * 4 + 0);
            indices[i * 6 + 1] = (short) (i * 4 + 1);
            indices[i * 6 + 2] = (short) (i * 4 + 2);

            indices[i * 6 + 3] = (short) (i * 4 + 1);
            indices[i * 6 + 4] = (short) (i * 4 + 3);
            indices[i * 6 + 5] = (short) (i * 4 + 2);
        }

        indexBuffer = BufferUtil.toShortBuffer(indices);
    }

    @Override
    public void draw(GL10 gl, float dt)
    {
        gl.glLoadIdentity();

        // Premultiplied-alpha blending with a white colour, so the texture shows unchanged.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1, 1, 1, 1);

        TextureManager.getInstance().bindTexture(R.drawable.ground, TextureManager.getInstance().getDefaultParams());

        for (GroundSegment segment : segments)
        {
            segment.draw(gl, dt);
        }
    }

    private static class GroundSegment
    {
        private FloatBuffer vertexBuffer;
        private FloatBuffer texCoordBuffer;
        private float vertices[];
        private float texCoords[];
        private int pointCount;

        public GroundSegment(float[] points)
        {
            // Points are x, y pairs; an odd trailing value is dropped.
            pointCount = points.length / 2;
            vertices = new float[pointCount * 8];
            VertexUtil.buildStrip(vertices, points, pointCount, SEGMENT_WIDTH * 0.5f);
            vertexBuffer = BufferUtil.toFloatBuffer(vertices);

            texCoords = new float[pointCount * 8];
            // Only the first pointCount - 1 quads get texture coordinates and are drawn.
            for (int i = 0; i < pointCount - 1; ++i)
            {
                // repeat the texture along the segment length
                final float u = Math.max(1f, Geometry.length(points[i * 2] - points[(i + 1) * 2], points[i * 2 + 1] - points[(i + 1) * 2 + 1])
                        / SEGMENT_WIDTH);
                // Vertices 0 and 1 get the strip's two edges at u 0, vertices 2 and 3 at u. The
                // strip is SEGMENT_WIDTH wide, so with SEGMENT_WIDTH 20 a 100-long piece repeats
                // the texture 5 times, and a piece shorter than 20 still gets one full copy.
                texCoords[i * 8 + 0] = 0;
                texCoords[i * 8 + 1] = 0;

                texCoords[i * 8 + 2] = 0;
                texCoords[i * 8 + 3] = 1f;

                texCoords[i * 8 + 4] = u;
                texCoords[i * 8 + 5] = 0;

                texCoords[i * 8 + 6] = u;
                texCoords[i * 8 + 7] = 1f;
            }

            texCoordBuffer = BufferUtil.toFloatBuffer(texCoords);

            // A segment of 64 points raises capacity to 128; the loop keeps capacity above
            // pointCount, above the pointCount - 1 quads drawn.
            if (pointCount >= segmentCapacity)
            {
                while (pointCount >= segmentCapacity)
                    segmentCapacity *= 2;
                buildIndexBuffer();
            }
        }

        public void draw(GL10 gl, float dt)
        {
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            // Six indices per drawn quad; a single point draws nothing.
            gl.glDrawElements(GL10.GL_TRIANGLES, (pointCount - 1) * 2 * 3, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }
}
