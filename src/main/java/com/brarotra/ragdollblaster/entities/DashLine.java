/*
 * Draws a dashed aiming line between two points as one textured quad whose texture repeats along
 * its length. update must run before draw. It skips the first segmentLength from the start point,
 * records the line's angle and midpoint, and rewrites the quad's texture coordinates. If the line
 * is too short, remaining is set to 0 and draw renders nothing.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.math.Geometry;
import com.brarotra.framework.util.BufferUtil;
import com.brarotra.shootu.R;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DashLine
{
    /**
     * Screen-scaled length of one repeat of the dash texture; the drawn quad is 0.3 of this thick.
     */
    private static final float dashUnit = GraphicsContext.getScreenSum() * 0.03f;

    private float remaining;
    private float angle;
    
    private Dimension startPoint = new Dimension();
    private Dimension endPoint = new Dimension();
    private Dimension midPoint = new Dimension();
    
    private final float segmentLength;
    
    private FloatBuffer texCoords;

    public DashLine(float segmentLength)
    {
        this.segmentLength = segmentLength;
        texCoords = BufferUtil.toFloatBuffer(GraphicsContext.QUAD_TEXCOORDS);
    }

    public float getAngle()
    {
        return angle;
    }

    /**
     * angle is in degrees, since it is later converted with toRadians. The stored start point is
     * the given start moved segmentLength toward the end, and getStartPoint returns that shifted
     * point.
     */
    public void update(Dimension startPoint, Dimension endPoint)
    {
        Dimension direction = Dimension.difference(endPoint, startPoint);
        remaining = direction.getDistance();
        angle = direction.getAngle();

        this.endPoint.set(endPoint);
        this.startPoint.set(segmentLength, 0);
        this.startPoint.rotate(Geometry.toRadians(angle));
        this.startPoint.add(startPoint);
        
        // The line needs more than 1.1 × segmentLength to show a piece. For example, segmentLength
        // 10, distance 50 and dashUnit 12 give remaining 40 and textureRepeat 40 / 12 ≈ 3.33.
        if (remaining > segmentLength * 1.1f)
        {
            remaining -= segmentLength;
            midPoint.set((this.startPoint.x + endPoint.x) * 0.5f, (this.startPoint.y + endPoint.y) * 0.5f);

            // Repeat the dash texture along the line length.
            float textureRepeat = Math.max(1, remaining / dashUnit);

            // Writes the four corner coordinates with u running from 0 to textureRepeat, then
            // rewinds so drawQuad reads from the first value.
            texCoords.position(0);
            texCoords.put(0);
            texCoords.put(0);
            texCoords.put(0);
            texCoords.put(1);
            texCoords.put(textureRepeat);
            texCoords.put(0);
            texCoords.put(textureRepeat);
            texCoords.put(1);
            texCoords.position(0);
        }
        else
        {
            remaining = 0;
        }
    }

    public void draw(GL10 gl, float elapsedTime)
    {
        if (remaining > 0)
        {
            // Premultiplied-alpha blending and a fixed blue tint are set here and stay set for
            // later drawing.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glColor4f(0.125f, 0.277f, 0.469f, 1.0f);
            // The quad is centered on the midpoint, remaining long and rotated by angle, so it
            // spans from the shifted start to the end.
            GraphicsContext.getInstance().setTransform(midPoint.x, midPoint.y, remaining, dashUnit * 0.3f, angle);
            TextureManager.getInstance().bindTexture(R.drawable.dashline, TextureManager.getInstance().getCurrent());
            GraphicsContext.getInstance().drawQuad(GraphicsContext.getInstance().getQuadVertexBuffer(), texCoords);
        }
    }

    public Dimension getStartPoint()
    {
        return startPoint;
    }

    public Dimension getEndPoint()
    {
        return endPoint;
    }
}
