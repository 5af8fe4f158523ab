/*
 * Acts as a spring between two JBox2D bodies using AnimationState force calls. The two anchors are
 * taken at construction, kept in each body's local frame, and turned back into world points on
 * every update. The force along the line between the anchors scales with the change from their
 * starting distance and is applied equal and opposite. When the second coefficient is nonzero, a
 * damping term from the bodies' relative velocity along that line is added.
 */
package com.brarotra.framework.physics;

import com.brarotra.framework.core.AnimationState;
import com.brarotra.framework.math.Dimension;

import org.jbox2d.dynamics.Body;

public class Pulley
{
	// DYNAMIC DATA
    private final Dimension worldAnchorA = new Dimension();

    private final Dimension worldAnchorB = new Dimension();
    private final Dimension localAnchorA = new Dimension();
    private final Dimension localAnchorB = new Dimension();
    
	private Dimension prevAnchorA = new Dimension();
	private Dimension prevAnchorB = new Dimension();
	private Dimension axis = new Dimension();
	private Dimension prevAxis = new Dimension();
	
	private float ratio = 1.0f;
	/**
	 * Set from the constructor's l argument; it scales the velocity term, and 0 turns that term
	 * off.
	 */
	private float angularRatio = 0;
	private float initialLength = 0;
	
	private Body bodyA;
	private Body bodyB;

	public Pulley(Body bodyA, Body bodyB, float ratio, float l, Dimension localAnchor1, Dimension localAnchor2)
	{
	    Dimension v1 = localAnchor1;
	    Dimension v2 = localAnchor2;
	    Dimension d = Dimension.subtract(v1, v2);

		this.bodyA = bodyA;
		this.bodyB = bodyB;

		this.ratio = ratio;
		this.angularRatio = l;
		
		// The rest length is the distance between the two anchors as passed in.
		initialLength = d.length();
		
		AnimationState.toLocalPoint(bodyA, localAnchor1, localAnchorA);
		AnimationState.toLocalPoint(bodyB, localAnchor2, localAnchorB);

	}

    /**
     * Both world anchors hold the values from the last update, not the bodies' current positions.
     */
    public Dimension getWorldAnchorA() 
    {
        return worldAnchorA;
    }
    
    public Dimension getWorldAnchorB() 
    {
        return worldAnchorB;
    }

	public void update(float elapsed)
    {
        AnimationState.toWorldPoint(bodyA, localAnchorA, worldAnchorA);
        AnimationState.toWorldPoint(bodyB, localAnchorB, worldAnchorB);
		axis.set(worldAnchorB.x - worldAnchorA.x, worldAnchorB.y - worldAnchorA.y);
		
		// pull both bodies together in proportion to the stretch beyond the initial length
		float l = axis.normalize();
		// Anchors 3 apart with a rest length of 2 and ratio 10 give 10, pulling bodyA toward
		// bodyB; a distance below the rest length gives a negative value that pushes them apart.
		float force = (l - initialLength) * ratio;
		float forceX = axis.x * force;
		float forceY = axis.y * force;
		
		AnimationState.applyForce(bodyA, forceX, forceY, worldAnchorA.x, worldAnchorA.y);
		AnimationState.applyForce(bodyB, -forceX, -forceY, worldAnchorB.x, worldAnchorB.y);
		
		if (angularRatio != 0)
		{
		    // damping along the axis from the bodies' relative velocity
		    AnimationState.getLinearVelocity(bodyA, prevAnchorA);
		    AnimationState.getLinearVelocity(bodyB, prevAnchorB);
		    
			// prevAnchorA and prevAnchorB hold velocities here; their difference projected on the
			// axis is positive while the anchors separate, so a positive coefficient resists the
			// separation.
			prevAxis.set(prevAnchorB.x - prevAnchorA.x, prevAnchorB.y - prevAnchorA.y);

			float angularForce = prevAxis.dot(axis) * angularRatio;
			float angularForceX = axis.x * angularForce;
			float angularForceY = axis.y * angularForce;
			AnimationState.applyForce(bodyA, angularForceX, angularForceY, worldAnchorA.x, worldAnchorA.y);
			AnimationState.applyForce(bodyB, -angularForceX, -angularForceY, worldAnchorB.x, worldAnchorB.y);
		}
	}
}
