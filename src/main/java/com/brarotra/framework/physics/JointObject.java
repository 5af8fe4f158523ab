package com.brarotra.framework.physics;

import com.box2d.o;
import com.box2d.p;
import com.brarotra.framework.core.AnimationState;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.math.Geometry;

/**
 * Holds one joint between bodyA and bodyB at localAnchor, plus that anchor in bodyA's frame.
 */
public class JointObject
{
    protected Dimension localAnchor = new Dimension();
    protected Dimension worldAnchor = new Dimension();
    protected Dimension tempTransform = new Dimension();
    
    protected com.box2d.a joint;
    protected com.box2d.c bodyA;
    protected com.box2d.c bodyB;
    
    public com.box2d.c getBodyA()
    {
        return bodyA;
    }
    
    public void setLocalAnchor(float x, float y)
    {
        localAnchor.set(x, y);
    }
    
    /**
     * Does nothing while either body is null, so after a setter clears a body, isJointCreated
     * stays false.
     */
    public void createJoint(float revoluteJointMotorSpeed, float revoluteJointMaxMotorForce, float lowerRevoluteLimit, float upperRevoluteLimit, 
            boolean collideConnected)
    {
        if (bodyA == null || bodyB == null)
            return;
            
        com.box2d.b revoluteJointDef = new com.box2d.b();
        p localAnchorA = new p();
        AnimationState.toVec2(localAnchor, localAnchorA);
        revoluteJointDef.a(bodyA, bodyB, localAnchorA);
        revoluteJointDef.c(collideConnected);

        // Speeds within 0.001 of zero leave the motor off, and the max force is then ignored.
        if (Math.abs(revoluteJointMotorSpeed) > 0.001f)
        {
            revoluteJointDef.d(revoluteJointMaxMotorForce);
            revoluteJointDef.c(revoluteJointMotorSpeed);
            revoluteJointDef.b(true);
        }

        // Two zero limits mean no limit. Any nonzero value enables both bounds.
        if (lowerRevoluteLimit != 0f || upperRevoluteLimit != 0f)
        {
            revoluteJointDef.a(true);
            revoluteJointDef.a(lowerRevoluteLimit);
            revoluteJointDef.b(upperRevoluteLimit);
        }

        joint = new com.box2d.a(o.a(EffectManager.getInstance().getWorld().a(revoluteJointDef)), false);

        // getWorldAnchor reads this. Until a joint is created it is zero.
        AnimationState.toLocalPoint(bodyA, localAnchor, tempTransform);

        revoluteJointDef.a();

    }
    
    /**
     * Either setter destroys the joint, so createJoint must run again.
     */
    public void setBodyA(com.box2d.c bodyA)
    {
        this.bodyA = bodyA;
        destroyJoint();
    }

    private void destroyJoint()
    {
        if (joint != null)
            EffectManager.getInstance().getWorld().b(joint);
        joint = null;
    }
    
    public void init(com.box2d.c bodyA, com.box2d.c bodyB, float localAnchorX, float localAnchorY, float lowerRevoluteLimit, float upperRevoluteLimit)
    {
        setBodyA(bodyA);
        setBodyB(bodyB);
        setLocalAnchor(localAnchorX, localAnchorY);
        // Motor speed 0 means init never enables the motor.
        createJoint(0f, 0f, lowerRevoluteLimit, upperRevoluteLimit, false);
    }
    
    public com.box2d.c getBodyB()
    {
        return bodyB;
    }
    
    public void setBodyB(com.box2d.c bodyB)
    {
        this.bodyB = bodyB;
        destroyJoint();
    }
    
    public boolean isJointCreated()
    {
        return joint != null;
    }
    
    public Dimension getWorldAnchor()
    {
        AnimationState.toWorldPoint(bodyA, tempTransform, worldAnchor);
        return worldAnchor;
    }
    
    public float getBodyBAngle()
    {
        return Geometry.toDegrees(bodyB.d());
    }
}
