// Stand-in for the Box2D binding: a revolute joint.
package com.box2d;

import org.jbox2d.dynamics.joints.RevoluteJoint;

public class a
{
	public final RevoluteJoint joint;

	public a(RevoluteJoint joint, boolean ownsMemory)
	{
		this.joint = joint;
	}
}
