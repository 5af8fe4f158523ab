package com.brarotra.framework.events;

public class SensorContactEvent extends Event
{
	private com.box2d.e contact;
	
	public SensorContactEvent(com.box2d.e c)
	{
		super(EventType.SensorContact);
		contact = c;
	}
	
	public void setContact(com.box2d.e c)
	{
		contact = c;
	}
}
