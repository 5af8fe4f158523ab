// Stand-in for the Box2D binding: the binding's body type, the same class as Body.
package com.box2d;

public class c extends Body
{
	public c(org.jbox2d.dynamics.Body body)
	{
		super(body);
	}
}
