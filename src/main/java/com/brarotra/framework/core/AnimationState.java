/*
 * Converts between pixel coordinates and physics units by dividing by, or multiplying by,
 * EffectManager.SCALE. An instance holds at most one body: setPosition creates it, setEnabled and
 * updateSize act on it, and reset destroys it and clears the field.
 */
package com.brarotra.framework.core;

import com.brarotra.framework.geometry.Dimension;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.physics.EffectManager;

import org.jbox2d.collision.AABB;
import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.Fixture;

/**
 * Static helpers between pixel positions and physics bodies, and, as an instance, the static body
 * of a collidable widget: placed with its collision id, given a box by EffectManager.spawn and
 * removed by reset.
 */
public class AnimationState
{
    private Body body;

    public static Body createBody(com.brarotra.framework.math.Dimension position, int id)
    {
        BodyDef def = new BodyDef();
        // Pixels become physics units, so a position of 2 * SCALE pixels becomes 2 units.
        def.position.set(position.x / EffectManager.SCALE, position.y / EffectManager.SCALE);
        // The id is boxed to an Integer and stored as the body's userData. The default BodyDef
        // type is static.
        def.userData = id;
        return EffectManager.getInstance().getWorld().createBody(def);
    }

    public static void destroyBody(Body body)
    {
        body.getWorld().destroyBody(body);
    }

    public static void toVec2(com.brarotra.framework.math.Dimension from, Vec2 to)
    {
        to.set(from.x / EffectManager.SCALE, from.y / EffectManager.SCALE);
    }

    public static void toLocalPoint(Body body, com.brarotra.framework.math.Dimension world, com.brarotra.framework.math.Dimension local)
    {
        // Converts world pixels to units, maps them into the body's frame, which includes its
        // angle, and scales the result back to pixels.
        Vec2 point = body.getLocalPoint(new Vec2(world.x / EffectManager.SCALE, world.y / EffectManager.SCALE));
        local.set(point.x * EffectManager.SCALE, point.y * EffectManager.SCALE);
    }

    public static void toWorldPoint(Body body, com.brarotra.framework.math.Dimension local, com.brarotra.framework.math.Dimension world)
    {
        Vec2 point = body.getWorldPoint(new Vec2(local.x / EffectManager.SCALE, local.y / EffectManager.SCALE));
        world.set(point.x * EffectManager.SCALE, point.y * EffectManager.SCALE);
    }

    public void setPosition(int id, float x, float y, float degrees)
    {
        body = createBody(new com.brarotra.framework.math.Dimension(x, y), id);
        // setTransform keeps the new position and only sets the angle, converted from degrees to
        // radians.
        body.setTransform(body.getPosition(), (float) Math.toRadians(degrees));
    }

    public Body getBody()
    {
        return body;
    }

    public void setEnabled(boolean enabled)
    {
        // body is null before setPosition and after reset, and the call does nothing then.
        if (body != null)
            body.setActive(enabled);
    }

    /**
     * Writes the size, in pixels, of the body's shapes.
     */
    public void updateSize(Dimension size)
    {
        AABB box = new AABB();
        AABB all = null;
        for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
        {
            // Uses the identity transform, so each box is in the body's own frame and ignores its
            // angle; 0 is the child index.
            f.getShape().computeAABB(box, new Transform(), 0);
            if (all == null)
                all = new AABB(box);
            else
                all.combine(box);
        }
        // Fixture boxes spanning x from -1 to 1 and from 0 to 3 combine to a width of 4 units,
        // which is 4 * SCALE pixels. A body with no fixtures gives 0.
        size.width = all == null ? 0 : (all.upperBound.x - all.lowerBound.x) * EffectManager.SCALE;
        size.height = all == null ? 0 : (all.upperBound.y - all.lowerBound.y) * EffectManager.SCALE;
    }

    public float[] getUvCoords()
    {
        // Returns the shared static array itself, not a copy.
        return GraphicsContext.QUAD_TEXCOORDS;
    }

    public void reset()
    {
        if (body != null)
            destroyBody(body);
        body = null;
    }
}
