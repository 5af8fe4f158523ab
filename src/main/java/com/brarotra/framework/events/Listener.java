/*
 * Callback that EventManager invokes for each dispatched event of a registered type.
 */
package com.brarotra.framework.events;

public interface Listener
{
	public void onEvent(Event e);
}
