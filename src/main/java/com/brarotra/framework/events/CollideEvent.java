package com.brarotra.framework.events;

public class CollideEvent extends Event
{
	private com.box2d.h contact;
	
	public CollideEvent(com.box2d.h c)
	{
		super(EventType.Collide);
		contact = c;
	}
	
	public int getOtherId(int id)
	{
		int v1 = contact.b();
		int v2 = contact.c();
		
		int value;
		if (v1 == id)
			value = v2;
		else if (v2 == id)
			value = v1;
		else
			value = -100;
		
		return value;
	}
	
	public void setContact(com.box2d.h c)
	{
		contact = c;
	}
}
