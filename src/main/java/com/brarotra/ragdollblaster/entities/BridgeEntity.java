/*
 * Draws a rope bridge as a chain of identical plank sprites, one for each physics body of a Rope
 * built between two anchored bodies. attachRope replaces any earlier rope. draw poses the one
 * shared sprite at each rope body in turn. release destroys the rope before the base component is
 * released. Without a rope, draw renders nothing.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.core.AnimationState;
import com.brarotra.framework.core.Component;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.math.Geometry;
import com.brarotra.framework.physics.Rope;
import com.brarotra.shootu.R;

import org.jbox2d.dynamics.Body;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BridgeEntity extends Component
{
    /**
     * Plank height scales with the screen size, and the sprite is three of these units wide.
     */
    private static final float unitSize = GraphicsContext.getScreenSum() * 0.012f;

    private SpriteRenderer sprite = new SpriteRenderer(unitSize * 3, unitSize);
    private Rope rope;

    public BridgeEntity()
    {
        sprite.setAtlas(R.array.altas4_bridge);
        setActive(true);
    }

    public float getWidth()
    {
        return sprite.getWidth();
    }

    @Override
    public void update(float elapsedTime)
    {
    }

    public void attachRope(Body leftBody, Dimension leftAnchor, Body rightBody, Dimension rightAnchor, float jointFriction, float jointDensity, float jointLinearDamping)
    {
        if (rope != null)
            rope.destroy();
        // The rope gets 10% slack over the anchor distance and about 10% more segments than planks
        // of sprite width would need. For example, anchors 100 apart with width 30 give length 110
        // and (int)(110 / 30 × 1.1) = 4 segments.
        float length = Dimension.difference(rightAnchor, leftAnchor).getLength() * 1.1f;
        int segmentCount = (int) (length / getWidth() * 1.1f);
        rope = Rope.create(getWidth(), getHeight(), leftBody, leftAnchor, rightBody, rightAnchor, length, segmentCount, jointFriction, jointDensity, jointLinearDamping);
    }

    @Override
    public void onEvent(Event event)
    {
    }

    @Override
    public void draw(GL10 gl, float elapsedTime)
    {
        if (rope == null)
            return;
        // The inherited position and angle fields are reused for each body, so after drawing they
        // hold the last body's pose. Body angles are in radians and are converted to degrees for
        // the sprite.
        for (Body body : (ArrayList<Body>) rope.getBodies())
        {
            AnimationState.syncPosition(body, position);
            angle = Geometry.toDegrees(body.getAngle());
            sprite.setPose(position.x, position.y, angle);
            sprite.draw(gl, elapsedTime);
        }
    }

    @Override
    protected void release()
    {
        if (rope != null)
        {
            rope.destroy();
            rope = null;
        }
        super.release();
    }

    public float getHeight()
    {
        return sprite.getHeight();
    }
}
