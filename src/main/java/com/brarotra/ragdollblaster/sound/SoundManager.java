/*
 * Loads four sound clips into the inherited soundPool and ties each one to a game event type
 * through a SoundTrigger. Sounds then play through those triggers, and handleEvent adds no
 * behaviour of its own. Loading happens in loadSounds, which registers the triggers only after all
 * entries are set up.
 */
package com.brarotra.ragdollblaster.sound;

import android.content.Context;

import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.sound.SoundPlayer;
import com.brarotra.framework.sound.SoundTrigger;
import com.brarotra.shootu.R;

public class SoundManager extends SoundPlayer {

	private static SoundManager instance = new SoundManager();

	private SoundEntry shootSound = new SoundEntry();
	private SoundEntry resetSound = new SoundEntry();
	private SoundEntry levelStartSound = new SoundEntry();
	private SoundEntry winSound = new SoundEntry();

	private SoundManager() {

	}

	public static SoundManager getInstance() {
		return instance;
	}

	private void loadSoundEntries(Context context) {
		// soundPool.load returns the id each entry plays by; the 1 is the clip's load priority.
		shootSound.configure(soundPool.load(context, R.raw.shoot, 1), 0L);
		resetSound.configure(soundPool.load(context, R.raw.reset, 1), 0L);
		levelStartSound.configure(soundPool.load(context, R.raw.levelstart, 1), 0L);
		winSound.configure(soundPool.load(context, R.raw.win, 1), 0L);
	}

	private void registerSoundEvents() {
		addSound(new SoundTrigger(EventType.Shoot, shootSound));
		addSound(new SoundTrigger(EventType.GameBegin, levelStartSound));
		addSound(new SoundTrigger(EventType.Restart, resetSound));
		addSound(new SoundTrigger(EventType.LevelFinished, winSound));
	}

	@Override
	protected void loadSounds(Context context) {
		loadSoundEntries(context);
		registerSoundEvents();
	}

	@Override
	protected void handleEvent(Event event) {
	}

}
