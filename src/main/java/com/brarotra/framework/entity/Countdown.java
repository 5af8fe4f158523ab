/*
 * Runs a callback after a set amount of time: each update subtracts the elapsed time, and at zero
 * or below it invokes the callback and then calls remove().
 */
package com.brarotra.framework.entity;

import com.brarotra.framework.core.TimedObject;
import com.brarotra.framework.util.Callback;

public class Countdown extends TimedObject
{
	private float remaining;
	private Callback callback;
	
	public Countdown(float remaining, Callback callback)
	{
		this.callback = callback;
		this.remaining = remaining;
	}

	@Override
	public void update(float elapsed)
	{
		remaining -= elapsed;
		if (remaining <= 0.0f)
		{
			callback.invoke();
			remove();
		}
	}
}
