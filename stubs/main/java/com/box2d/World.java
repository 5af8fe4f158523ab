// Stand-in for the Box2D binding: the world, over JBox2D's, whose lengths are meters.
package com.box2d;

import org.jbox2d.dynamics.joints.Joint;

public class World
{
	/** Pixels per meter. */
	public static final float SCALE = 30f;

	public final org.jbox2d.dynamics.World world;

	public World(org.jbox2d.dynamics.World world)
	{
		this.world = world;
	}

	/** Creates the joint a definition describes. */
	public Joint a(b definition)
	{
		return world.createJoint(definition.def);
	}

	/** Destroys a joint the world created. */
	public void b(a joint)
	{
		world.destroyJoint(joint.joint);
	}
}
