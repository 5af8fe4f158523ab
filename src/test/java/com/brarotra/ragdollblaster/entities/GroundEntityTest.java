/*
 * Draws a ground entity into a GL10 proxy that ignores every call but glDrawElements, whose count,
 * index type and index buffer it keeps. A 200-point line must come out as 199 quads of six indices
 * each. The buffer must hold at least that many indices, and each quad's indices must name its own
 * four vertices in the order 0, 1, 2, 1, 3, 2.
 */
package com.brarotra.ragdollblaster.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.framework.physics.GroundDef;
import com.brarotra.stubs.Device;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GroundEntityTest
{
    /** A ground line of 200 points is drawn as 199 quads, each from its own four vertices. */
    @Test
    public void aLongGroundDrawsEveryQuadFromItsOwnVertices()
    {
        new Device().start();
        GroundDef line = new GroundDef();
        line.points = new float[400];
        for (int i = 0; i < 200; i++)
        {
            // Points 4 pixels apart along the line y = 300.
            line.points[i * 2] = i * 4;
            line.points[i * 2 + 1] = 300;
        }
        final Object[] drawn = new Object[3];
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, (proxy, method, args) -> {
            // The arguments are mode, count, type and indices, so copying from position 1 keeps
            // count, type and indices.
            if (method.getName().equals("glDrawElements"))
                System.arraycopy(args, 1, drawn, 0, 3);
            return null;
        });
        new GroundEntity(Collections.singletonList(line)).draw(gl, 0);

        int count = (Integer) drawn[0];
        Buffer indices = (Buffer) drawn[2];
        // 199 quads × 6 indices = 1194.
        assertEquals(199 * 6, count);
        assertTrue("indices held: " + indices.remaining(), indices.remaining() >= count);
        int[] corners = { 0, 1, 2, 1, 3, 2 };
        for (int i = 0; i < count; i++)
        {
            // Reads each index as unsigned, 16-bit or 8-bit by the reported type, so large values
            // don't turn negative.
            int index = (Integer) drawn[1] == GL10.GL_UNSIGNED_SHORT ? ((ShortBuffer) indices).get(i) & 0xffff : ((ByteBuffer) indices).get(i) & 0xff;
            // Index i belongs to quad i / 6 and corner i % 6: for i = 7 that is quad 1, corner 1,
            // so 4 + 1 = 5.
            assertEquals("index " + i, i / 6 * 4 + corners[i % 6], index);
        }
    }
}
