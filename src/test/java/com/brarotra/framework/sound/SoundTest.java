/*
 * Plays Easy 1 and watches the SoundPool through its Robolectric shadow, which records every
 * resource played. Sound is on at first, so the level start and a shot are heard. The in-game
 * menu's sound-off button stores true under "SoundConfig", after which neither a shot nor a win is
 * heard. After a restart the menu shows the sound-on button in its place, which stores false and
 * brings both sounds back.
 */
package com.brarotra.framework.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.brarotra.framework.Settings;
import com.brarotra.ragdollblaster.Shots;
import com.brarotra.ragdollblaster.entities.TargetEntity;
import com.brarotra.ragdollblaster.sound.SoundManager;
import com.brarotra.shootu.R;
import com.brarotra.stubs.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SoundTest
{
    @Test
    public void soundsPlayWhileOnAndTheMenuButtonFlipsTheKeptSetting()
    {
        Device device = Shots.open(new Device().start(), "easyLevelGallery", 0);
        ShadowSoundPool pool = shadowOf(SoundManager.getInstance().soundPool);
        assertTrue(pool.wasResourcePlayed(R.raw.levelstart));
        Shots.shoot(device, 700, 100);
        assertTrue(pool.wasResourcePlayed(R.raw.shoot));

        // The menu key opens the in-game menu, where the sound buttons are.
        device.key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, device.view("soundoff_button").getVisibility());
        device.click("soundoff_button").frames(2);
        assertTrue(Settings.getInstance().getBoolean("SoundConfig", false));
        // Forgets what was played so far, so the checks below see only sounds made with the sound
        // off.
        pool.clearPlayed();
        TargetEntity target = Shots.find(device, TargetEntity.class);
        Shots.shoot(device, target.x(), target.y());
        assertFalse(pool.wasResourcePlayed(R.raw.shoot));
        assertFalse(pool.wasResourcePlayed(R.raw.win));

        // Restarting reloads the level, and the menu key opens the menu again so the sound button
        // can be read back.
        device.click("restart_button").frames(2).key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, device.view("soundon_button").getVisibility());
        assertEquals(View.GONE, device.view("soundoff_button").getVisibility());
        // 220 frames are the wait that Shots.open also uses before a freshly started level is
        // played.
        device.click("soundon_button").frames(220);
        assertFalse(Settings.getInstance().getBoolean("SoundConfig", true));
        Shots.shoot(device, target.x(), target.y());
        assertTrue(pool.wasResourcePlayed(R.raw.shoot));
        assertTrue(pool.wasResourcePlayed(R.raw.win));
    }
}
