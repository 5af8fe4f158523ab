/*
 * Wraps one JBox2D revolute joint between two bodies in the world held by EffectManager. Callers
 * set the bodies and the anchor, then createJoint builds the joint and keeps the anchor in bodyA's
 * local frame so that getWorldAnchor follows bodyA as it moves. init runs that sequence with no
 * motor and without collision between the joined bodies.
 */
package com.brarotra.framework.physics;

import com.brarotra.framework.core.AnimationState;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.math.Geometry;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.joints.RevoluteJoint;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

/**
 * Holds one joint between bodyA and bodyB at anchor, a world point, plus that anchor in bodyA's
 * frame.
 */
public class JointObject
{
    /**
     * Anchor as last set; it is read only when createJoint runs.
     */
    protected Dimension anchor = new Dimension();
    /**
     * Reused output object for getWorldAnchor, overwritten on each call.
     */
    protected Dimension worldAnchor = new Dimension();
    protected Dimension anchorOnBodyA = new Dimension();
    
    protected RevoluteJoint joint;
    protected Body bodyA;
    protected Body bodyB;
    
    public Body getBodyA()
    {
        return bodyA;
    }
    
    public void setAnchor(float x, float y)
    {
        anchor.set(x, y);
    }
    
    public void createJoint(float revoluteJointMotorSpeed, float revoluteJointMaxMotorForce, float lowerRevoluteLimit, float upperRevoluteLimit, 
            boolean collideConnected)
    {
        // Without both bodies no joint is made, and isJointCreated then reports false.
        if (bodyA == null || bodyB == null)
            return;
            
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        Vec2 anchorInMeters = new Vec2();
        AnimationState.toVec2(anchor, anchorInMeters);
        revoluteJointDef.initialize(bodyA, bodyB, anchorInMeters);
        revoluteJointDef.collideConnected = collideConnected;

        // The motor is enabled only when the absolute speed exceeds 0.001, so a speed of 0 leaves
        // the force argument unused.
        if (Math.abs(revoluteJointMotorSpeed) > 0.001f)
        {
            revoluteJointDef.maxMotorTorque = revoluteJointMaxMotorForce;
            revoluteJointDef.motorSpeed = revoluteJointMotorSpeed;
            revoluteJointDef.enableMotor = true;
        }

        // Limits are enabled unless both angles are exactly 0, so 0 and 0 mean a free joint, while
        // -0.5 and 0.5 bound the rotation to that range in JBox2D radians.
        if (lowerRevoluteLimit != 0f || upperRevoluteLimit != 0f)
        {
            revoluteJointDef.enableLimit = true;
            revoluteJointDef.lowerAngle = lowerRevoluteLimit;
            revoluteJointDef.upperAngle = upperRevoluteLimit;
        }

        joint = (RevoluteJoint) EffectManager.getInstance().getWorld().createJoint(revoluteJointDef);

        // Stores the anchor in bodyA's frame so getWorldAnchor can map it back as bodyA moves.
        AnimationState.toLocalPoint(bodyA, anchor, anchorOnBodyA);
    }
    
    /**
     * Either setter destroys the joint, so createJoint must run again.
     */
    public void setBodyA(Body bodyA)
    {
        this.bodyA = bodyA;
        destroyJoint();
    }

    /**
     * Removes the joint from the world when one exists; clearing the field makes isJointCreated
     * return false.
     */
    private void destroyJoint()
    {
        if (joint != null)
            EffectManager.getInstance().getWorld().destroyJoint(joint);
        joint = null;
    }
    
    public void init(Body bodyA, Body bodyB, float anchorX, float anchorY, float lowerRevoluteLimit, float upperRevoluteLimit)
    {
        setBodyA(bodyA);
        setBodyB(bodyB);
        setAnchor(anchorX, anchorY);
        createJoint(0f, 0f, lowerRevoluteLimit, upperRevoluteLimit, false);
    }
    
    public Body getBodyB()
    {
        return bodyB;
    }
    
    public void setBodyB(Body bodyB)
    {
        this.bodyB = bodyB;
        destroyJoint();
    }
    
    public boolean isJointCreated()
    {
        return joint != null;
    }
    
    /**
     * Maps the stored local anchor through bodyA's current transform; callers share the returned
     * object, which changes on the next call.
     */
    public Dimension getWorldAnchor()
    {
        AnimationState.toWorldPoint(bodyA, anchorOnBodyA, worldAnchor);
        return worldAnchor;
    }
    
    /**
     * Reads bodyB's JBox2D angle in radians and converts it to degrees; bodyB must be set.
     */
    public float getBodyBAngle()
    {
        return Geometry.toDegrees(bodyB.getAngle());
    }
}
