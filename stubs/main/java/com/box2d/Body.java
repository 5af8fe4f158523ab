// Stand-in for the Box2D binding the game was written against (its obfuscated names kept):
// a body, handing the physics on to JBox2D. Lengths here are pixels; World.SCALE converts.
package com.box2d;

import org.jbox2d.dynamics.Fixture;

public class Body
{
	/** The JBox2D body, in meters. */
	public final org.jbox2d.dynamics.Body body;

	public Body(org.jbox2d.dynamics.Body body)
	{
		this.body = body;
	}

	/** Angle in radians. */
	public float d()
	{
		return body.getAngle();
	}

	/** Mass. */
	public float g()
	{
		return body.getMass();
	}

	/** At rest: asleep. */
	public boolean i()
	{
		return !body.isAwake();
	}

	/** Bounciness of every fixture. */
	public void c(float restitution)
	{
		for (Fixture f = body.getFixtureList(); f != null; f = f.getNext())
			f.setRestitution(restitution);
	}

	/** Continuous collision for a fast body. */
	public void d(boolean bullet)
	{
		body.setBullet(bullet);
	}

	public void a(boolean awake)
	{
		body.setAwake(awake);
	}
}
