/*
 * Fires at each of the four main-menu buttons in turn and checks what each opens. A screen opens
 * only once the shot has flown and hit, and Back always returns to the menu. A tap on the sky
 * fires no shot. The first three buttons open activities of the game. The fourth sends a VIEW
 * intent to another app, which Device records as text rather than starting it.
 */
package com.brarotra.ragdollblaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.brarotra.ragdollblaster.activities.CustomiseActivity;
import com.brarotra.ragdollblaster.activities.LevelSelectorActivity;
import com.brarotra.ragdollblaster.activities.ScoreActivity;
import com.brarotra.ragdollblaster.scene.GameScene;
import com.brarotra.shootu.MainActivity;
import com.brarotra.stubs.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuTest
{
    /** The buttons' centres on the 800x480 screen: 14%, 30%, 46%, 62% across, 25% to 70% down. */
    private static final float[][] BUTTONS = { { 112, 120 }, { 240, 192 }, { 368, 264 }, { 496, 336 } };

    @Test
    public void eachButtonHitByTheShotOpensItsScreen()
    {
        Device device = new Device().start();
        assertEquals("MainMenu", device.mode());
        // buttons() puts a space before each image name, hence the leading space.
        assertEquals(" play customise highscore moregames", device.buttons());
        // Only three classes: the fourth button opens no activity of the game, so its check reads
        // describe() instead.
        Class<?>[] screens = { LevelSelectorActivity.class, CustomiseActivity.class, ScoreActivity.class };
        for (int i = 0; i < BUTTONS.length; i++)
        {
            device.tap(BUTTONS[i][0], BUTTONS[i][1]).frames(30);
            // Still flying: nothing opens before the hit and the second that follows it.
            assertEquals(MainActivity.class, device.front().getClass());
            // The 90 further frames, 120 after the tap in all, let the shot reach the button and
            // its screen open.
            device.frames(90);
            if (i < screens.length)
                assertEquals(screens[i], device.front().getClass());
            else
                assertTrue(device.describe().endsWith("screen: another app, android.intent.action.VIEW http://scoreserver.example/moregames"));
            // A new player's name dialog closes first.
            if (i == 2)
                device.key(KeyEvent.KEYCODE_BACK);
            // Back finishes the opened activity, which Device then pops, or, for the browser,
            // drops it and resumes the game's screen.
            device.key(KeyEvent.KEYCODE_BACK).frames(2);
            assertEquals(MainActivity.class, device.front().getClass());
            assertEquals("MainMenu", device.mode());
        }
    }

    @Test
    public void aTapOnTheSkyFiresNothingAndTheMenuStaysReady()
    {
        Device device = new Device().start();
        // (650, 60) hits no button; 150 frames is longer than a button's shot takes to open a
        // screen.
        device.tap(650, 60).frames(150);
        assertTrue(device.describe().startsWith("screen: MainActivity\nmode: MainMenu"));
        assertEquals(0, GameScene.getInstance().getShotCount());
        // The same tap on the play button then fires exactly one shot and opens the level
        // selector.
        device.tap(BUTTONS[0][0], BUTTONS[0][1]).frames(120);
        assertEquals(1, GameScene.getInstance().getShotCount());
        assertEquals(LevelSelectorActivity.class, device.front().getClass());
    }
}
