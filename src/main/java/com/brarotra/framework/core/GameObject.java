package com.brarotra.framework.core;

import com.box2d.World;
import com.box2d.c;
import com.brarotra.framework.math.Geometry;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;

/**
 * A Component with a physics body. Its position and angle go to the body when set and come back
 * from it in updateFromBody. The body's id is the object's entity id.
 */
public abstract class GameObject extends Component
{
    private c body;

    public c getBody()
    {
        return body;
    }

    public int getBodyId()
    {
        return getId();
    }

    /**
     * A new dynamic body at the object's position, in place of any earlier one.
     */
    public void createBody()
    {
        release();
        body = AnimationState.createBody(position, getId());
        body.body.setType(BodyType.DYNAMIC);
    }

    public void resetBody()
    {
        createBody();
    }

    public void makeStatic()
    {
        body.body.setType(BodyType.STATIC);
    }

    public void setCollisionFilter(int category, int mask, int group)
    {
        Filter filter = new Filter();
        filter.categoryBits = category;
        filter.maskBits = mask;
        filter.groupIndex = group;
        for (Fixture f = body.body.getFixtureList(); f != null; f = f.getNext())
            f.setFilterData(filter);
    }

    public void setVelocity(float vx, float vy)
    {
        body.body.setLinearVelocity(new Vec2(vx / World.SCALE, vy / World.SCALE));
    }

    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        moveBody();
    }

    @Override
    public void setRotation(float degrees)
    {
        super.setRotation(degrees);
        moveBody();
    }

    private void moveBody()
    {
        if (body != null)
            body.body.setTransform(new Vec2(x() / World.SCALE, y() / World.SCALE), Geometry.toRadians(z()));
    }

    public void updateFromBody()
    {
        if (body != null)
        {
            Vec2 at = body.body.getPosition();
            position.set(at.x * World.SCALE, at.y * World.SCALE);
            super.setRotation(Geometry.toDegrees(body.d()));
        }
    }

    public void syncRenderer()
    {
        updateFromBody();
    }

    public void translate(float dx, float dy)
    {
        setPosition(x() + dx, y() + dy);
    }

    /**
     * A frozen body stops and sleeps until it is unfrozen.
     */
    public void setFrozen(boolean frozen)
    {
        if (frozen)
        {
            body.body.setLinearVelocity(new Vec2());
            body.body.setAngularVelocity(0);
        }
        body.body.setAwake(!frozen);
    }

    /**
     * A disabled body takes no part in the simulation: it neither moves nor collides.
     */
    public void setEnabled(boolean enabled)
    {
        body.body.setActive(enabled);
    }

    public void setSimulated(boolean simulated)
    {
        body.body.setAwake(simulated);
    }

    public void resetForces()
    {
        body.body.m_force.setZero();
        body.body.m_torque = 0;
    }

    @Override
    protected void release()
    {
        if (body != null)
            AnimationState.destroyBody(body);
        body = null;
    }
}
