// Stand-in for the Box2D binding: a contact, as the ids of its two bodies.
package com.box2d;

public class h
{
	private final int idA;
	private final int idB;

	public h(int idA, int idB)
	{
		this.idA = idA;
		this.idB = idB;
	}

	public int b()
	{
		return idA;
	}

	public int c()
	{
		return idB;
	}
}
