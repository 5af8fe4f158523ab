/*
 * Event carrying an x, y position. reset() changes the type and both coordinates, so one instance
 * can be reused.
 */
package com.brarotra.framework.events;

public class PointEvent extends Event
{
	private float x;
	private float y;
	
	public PointEvent(EventType t, float x, float y)
	{
		super(t);
		this.x = x;
		this.y = y;
	}
	
	public float getX()
	{
		return x;
	}
	
	public void reset(EventType t, float x, float y)
	{
		setType(t);
		this.x = x;
		this.y = y;
	}
	
	public float getY()
	{
		return y;
	}
}
