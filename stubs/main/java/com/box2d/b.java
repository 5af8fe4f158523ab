// Stand-in for the Box2D binding: a revolute joint definition over JBox2D's.
package com.box2d;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

public class b
{
	final RevoluteJointDef def = new RevoluteJointDef();

	/** Joins two bodies at an anchor given in world pixels. */
	public void a(c bodyA, c bodyB, p anchor)
	{
		def.initialize(bodyA.body, bodyB.body, new Vec2(anchor.x / World.SCALE, anchor.y / World.SCALE));
	}

	public void c(boolean collideConnected)
	{
		def.collideConnected = collideConnected;
	}

	public void d(float maxMotorTorque)
	{
		def.maxMotorTorque = maxMotorTorque;
	}

	public void c(float motorSpeed)
	{
		def.motorSpeed = motorSpeed;
	}

	public void b(boolean enableMotor)
	{
		def.enableMotor = enableMotor;
	}

	public void a(boolean enableLimit)
	{
		def.enableLimit = enableLimit;
	}

	public void a(float lowerAngle)
	{
		def.lowerAngle = lowerAngle;
	}

	public void b(float upperAngle)
	{
		def.upperAngle = upperAngle;
	}

	/** Frees the native definition in the binding; JBox2D's is garbage collected. */
	public void a()
	{
	}
}
