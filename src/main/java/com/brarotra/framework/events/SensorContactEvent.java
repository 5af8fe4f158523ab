/*
 * SensorContact event holding a JBox2D physics Contact; setContact replaces the held contact.
 */
package com.brarotra.framework.events;

import org.jbox2d.dynamics.contacts.Contact;

public class SensorContactEvent extends Event
{
	private Contact contact;
	
	public SensorContactEvent(Contact c)
	{
		super(EventType.SensorContact);
		contact = c;
	}
	
	public void setContact(Contact c)
	{
		contact = c;
	}
}
