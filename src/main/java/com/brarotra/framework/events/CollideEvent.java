/*
 * Collide event between two ids, stored in either order.
 */
package com.brarotra.framework.events;

public class CollideEvent extends Event
{
	private int idA;
	private int idB;
	
	public CollideEvent(int idA, int idB)
	{
		super(EventType.Collide);
		this.idA = idA;
		this.idB = idB;
	}
	
	/**
	 * Returns the id paired with the given one, or -100 when the given id matches neither.
	 */
	public int getOtherId(int id)
	{
		int value;
		if (idA == id)
			value = idB;
		else if (idB == id)
			value = idA;
		else
			value = -100;
		
		return value;
	}
	
	public void setContact(int idA, int idB)
	{
		this.idA = idA;
		this.idB = idB;
	}
}
