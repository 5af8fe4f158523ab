/*
 * Abstract player that listens for game events and plays sounds tied to them. Subclasses load
 * sounds into the SoundPool in loadSounds, which init() calls once. They add TypedListener
 * triggers with addSound, which also registers each trigger's event type with the EventRegistry.
 * onEvent handles SoundOn and SoundOff itself; any other event goes to the matching triggers and
 * then to handleEvent. The mute flag is saved to Settings under "SoundConfig" and restored by
 * init().
 */
package com.brarotra.framework.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brarotra.framework.Settings;
import com.brarotra.framework.registry.EventRegistry;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;

import java.util.ArrayList;

public abstract class SoundPlayer implements Listener
{
	public class SoundEntry
	{
		public int soundId;
		public int streamId;
		public long lastPlayed;
		public long minInterval;

		public void play()
		{
			long currentTime = System.currentTimeMillis();
			// The comparison is strict: with lastPlayed 1000 and minInterval 200, the sound plays
			// again only after time 1200. lastPlayed starts at 0, so the first call plays.
			if (currentTime > lastPlayed + minInterval)
			{
				streamId = soundPool.play(soundId, getVolume(), getVolume(), 0, 0, 1.0f);
				lastPlayed = currentTime;
			}
		}

		public void configure(int id, long interval)
		{
			soundId = id;
			minInterval = interval;
			registry.registerType(EventType.SoundOn);
			registry.registerType(EventType.SoundOff);
		}
	}

	private ArrayList sounds;
	protected SoundPool soundPool;
	protected EventRegistry registry = new EventRegistry();
	private float volume = 0.5f;
	private boolean muted;
	
	public SoundPlayer()
	{
		sounds = new ArrayList();
	}

	public void init(Context context)
	{
		if (soundPool == null)
		{
			// At most five streams play at once.
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			loadSounds(context);
			
			// Set initial setting
			setMuted(Settings.getInstance().getBoolean("SoundConfig", false));
		}
	}

	protected abstract void loadSounds(Context context);

	@Override
	public void onEvent(Event e)
	{
		// Events arriving before init() are ignored.
		if (soundPool == null)
			return;

		switch (e.getType())
		{
		case SoundOn:
			setMuted(false);
			break;
		case SoundOff:
			setMuted(true);
			break;
		default:
			dispatchToSounds(e);
			handleEvent(e);
			break;
		}
	}

	private void dispatchToSounds(Event e)
	{
		for (Object obj : sounds)
		{
			TypedListener listener = (TypedListener)obj;

			if (listener.getEventType().equals(e.getType()))
			{
				listener.onEvent(e);
			}
		}
	}

	public void addSound(TypedListener listener)
	{
		sounds.add(listener);
		registry.registerType(listener.getEventType());
	}

	public void setMuted(boolean muted)
	{
		if (muted)
		{
			registry.unregisterListener(this);
			// While muted, the player is subscribed to SoundOn directly so that it can still be
			// unmuted.
			EventManager.getInstance().addListener(EventType.SoundOn, this);
		}
		else
		{
			registry.registerListener(this);
		}
		this.muted = muted;
		Settings.getInstance().putBoolean("SoundConfig", muted);
	}
	
	public boolean isMuted()
	{
		return this.muted;
	}
	
	public float getVolume()
	{
		return volume;
	}
	
	protected abstract void handleEvent(Event e);
}
