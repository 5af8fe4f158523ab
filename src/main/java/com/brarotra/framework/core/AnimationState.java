package com.brarotra.framework.core;

import com.box2d.World;
import com.box2d.c;
import com.box2d.p;
import com.brarotra.framework.geometry.Dimension;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.physics.EffectManager;

import org.jbox2d.collision.AABB;
import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;

/**
 * Static helpers between pixel positions and physics bodies, and, as an instance, the static body
 * of a collidable widget: placed with its collision id, given a box by EffectManager.spawn and
 * removed by reset.
 */
public class AnimationState
{
    private c region;

    public static c createBody(com.brarotra.framework.math.Dimension position, int id)
    {
        BodyDef def = new BodyDef();
        def.position.set(position.x / World.SCALE, position.y / World.SCALE);
        def.userData = id;
        return new c(EffectManager.getInstance().getWorld().world.createBody(def));
    }

    public static void destroyBody(c body)
    {
        body.body.getWorld().destroyBody(body.body);
    }

    public static void toVec2(com.brarotra.framework.math.Dimension from, p to)
    {
        to.x = from.x;
        to.y = from.y;
    }

    public static void toLocalPoint(c body, com.brarotra.framework.math.Dimension world, com.brarotra.framework.math.Dimension local)
    {
        Vec2 point = body.body.getLocalPoint(new Vec2(world.x / World.SCALE, world.y / World.SCALE));
        local.set(point.x * World.SCALE, point.y * World.SCALE);
    }

    public static void toWorldPoint(c body, com.brarotra.framework.math.Dimension local, com.brarotra.framework.math.Dimension world)
    {
        Vec2 point = body.body.getWorldPoint(new Vec2(local.x / World.SCALE, local.y / World.SCALE));
        world.set(point.x * World.SCALE, point.y * World.SCALE);
    }

    public void setPosition(int id, float x, float y, float degrees)
    {
        region = createBody(new com.brarotra.framework.math.Dimension(x, y), id);
        region.body.setTransform(region.body.getPosition(), (float) Math.toRadians(degrees));
    }

    public c getRegion()
    {
        return region;
    }

    public void setEnabled(boolean enabled)
    {
        if (region != null)
            region.body.setActive(enabled);
    }

    /**
     * Writes the size, in pixels, of the body's shapes.
     */
    public void updateSize(Dimension size)
    {
        AABB box = new AABB();
        AABB all = null;
        for (org.jbox2d.dynamics.Fixture f = region.body.getFixtureList(); f != null; f = f.getNext())
        {
            f.getShape().computeAABB(box, new Transform(), 0);
            if (all == null)
                all = new AABB(box);
            else
                all.combine(box);
        }
        size.width = all == null ? 0 : (all.upperBound.x - all.lowerBound.x) * World.SCALE;
        size.height = all == null ? 0 : (all.upperBound.y - all.lowerBound.y) * World.SCALE;
    }

    public float[] getUvCoords()
    {
        return GraphicsContext.QUAD_TEXCOORDS;
    }

    public void reset()
    {
        if (region != null)
            destroyBody(region);
        region = null;
    }
}
