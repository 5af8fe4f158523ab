// Stand-in for the Box2D binding: a vector, in pixels.
package com.box2d;

public class p
{
	public float x;
	public float y;
}
