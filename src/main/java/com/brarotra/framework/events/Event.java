/*
 * Base event holding a type and a consumed flag. A listener that sets consumed stops EventManager
 * from delivering the event to later listeners.
 */
package com.brarotra.framework.events;

public class Event
{
	private EventType type;
	private boolean consumed;

	public Event(EventType type)
	{
		this.type = type;
	}

	public void setType(EventType t)
	{
		type = t;
	}
	
	public void setConsumed(boolean c)
	{
		consumed = c;
	}

	public EventType getType()
	{
		return type;
	}

	public boolean isConsumed()
	{
		return consumed;
	}
}
