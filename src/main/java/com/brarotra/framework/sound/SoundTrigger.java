/*
 * Trigger that plays one SoundEntry each time SoundPlayer routes it an event of its type; the
 * entry's minimum interval limits how often it plays.
 */
package com.brarotra.framework.sound;

import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;

public class SoundTrigger implements TypedListener
{
	private final EventType eventType;
	private final SoundPlayer.SoundEntry sound;

	public SoundTrigger(EventType type, SoundPlayer.SoundEntry entry)
	{
		this.eventType = type;
		this.sound = entry;
	}

	@Override
	public EventType getEventType()
	{
		return eventType;
	}

	@Override
	public void onEvent(Event e)
	{
		if (sound != null)
		{
			sound.play();
		}
	}
}
