package com.brarotra.framework.core;

import com.brarotra.framework.math.Geometry;
import com.brarotra.framework.physics.EffectManager;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Filter;
import org.jbox2d.dynamics.Fixture;

/**
 * A Component with a physics body. Its position and angle go to the body when set and come back
 * from it in updateFromBody. The body's id is the object's entity id.
 */
public abstract class GameObject extends Component
{
    private Body body;

    public Body getBody()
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
        body.setType(BodyType.DYNAMIC);
    }

    public void resetBody()
    {
        createBody();
    }

    public void makeStatic()
    {
        body.setType(BodyType.STATIC);
    }

    public void setCollisionFilter(int category, int mask, int group)
    {
        Filter filter = new Filter();
        filter.categoryBits = category;
        filter.maskBits = mask;
        filter.groupIndex = group;
        for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
            f.setFilterData(filter);
    }

    public void setVelocity(float vx, float vy)
    {
        body.setLinearVelocity(new Vec2(vx / EffectManager.SCALE, vy / EffectManager.SCALE));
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
            body.setTransform(new Vec2(x() / EffectManager.SCALE, y() / EffectManager.SCALE), Geometry.toRadians(z()));
    }

    public void updateFromBody()
    {
        if (body != null)
        {
            Vec2 at = body.getPosition();
            position.set(at.x * EffectManager.SCALE, at.y * EffectManager.SCALE);
            super.setRotation(Geometry.toDegrees(body.getAngle()));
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
            body.setLinearVelocity(new Vec2());
            body.setAngularVelocity(0);
        }
        body.setAwake(!frozen);
    }

    /**
     * A disabled body takes no part in the simulation: it neither moves nor collides.
     */
    public void setEnabled(boolean enabled)
    {
        body.setActive(enabled);
    }

    public void setSimulated(boolean simulated)
    {
        body.setAwake(simulated);
    }

    public void resetForces()
    {
        body.m_force.setZero();
        body.m_torque = 0;
    }

    @Override
    protected void release()
    {
        if (body != null)
            AnimationState.destroyBody(body);
        body = null;
    }
}
