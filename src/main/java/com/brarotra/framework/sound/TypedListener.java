/*
 * Listener that names the single event type SoundPlayer routes to it.
 */
package com.brarotra.framework.sound;

import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;

public interface TypedListener extends Listener
{
	public EventType getEventType();
}
