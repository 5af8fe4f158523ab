/*
 * LoadLevel event carrying a level number that is fixed at construction.
 */
package com.brarotra.framework.events;

public class LoadLevelEvent extends Event
{
	private final  int level;
	public LoadLevelEvent(int level)
	{
		super(EventType.LoadLevel);
		this.level = level;
	}
	
	public int getLevel()
	{
		return level;
	}
}
