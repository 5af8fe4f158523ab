/*
 * Event of any type carrying one integer value fixed at construction.
 */
package com.brarotra.framework.events;

public class IntEvent extends Event
{
	private final int value;
	
	public IntEvent(EventType type, int value)
	{
		super(type);
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
}
