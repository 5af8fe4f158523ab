// Stand-in for the Box2D binding: the joint type the world hands back.
package com.box2d;

import org.jbox2d.dynamics.joints.Joint;
import org.jbox2d.dynamics.joints.RevoluteJoint;

public class o
{
	/** The revolute joint behind a joint the world created. */
	public static RevoluteJoint a(Joint joint)
	{
		return (RevoluteJoint) joint;
	}
}
