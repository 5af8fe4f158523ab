/*
 * Plays the first easy level three times, then the second, checking the game-over panel, the
 * stored best score and the level gallery's score card. One shot aimed away from the target before
 * the hit scores 500 and a clean hit 1000. Only a higher score than before shows "New record!" and
 * is stored. finish and panel are the shared steps: one plays a level to its end, the other reads
 * the result.
 */
package com.brarotra.ragdollblaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarotra.ragdollblaster.Shots;
import com.brarotra.ragdollblaster.entities.TargetEntity;
import com.brarotra.ragdollblaster.score.ScoreStorageFile;
import com.brarotra.shootu.serializable.ScoreStorage;
import com.brarotra.stubs.Device;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameOverTest
{
    /**
     * Each miss is aimed at x 790, 150 pixels above the target, with 60 frames between shots; the
     * last shot goes at the target's own position and ends the level.
     */
    private Device finish(Device device, int misses)
    {
        TargetEntity target = Shots.find(device, TargetEntity.class);
        for (int i = 0; i < misses; i++)
            Shots.shoot(device, 790, target.y() - 150).frames(60);
        return Shots.shoot(device, target.x(), target.y());
    }

    private String panel(Device device)
    {
        // con_text is added only while visible, so a bare "Score 500" means no record line is
        // shown.
        return device.text("record_text") + (device.view("con_text").getVisibility() == View.VISIBLE ? " / " + device.text("con_text") : "");
    }

    @Test
    public void fewerShotsScoreMoreAndABetterScoreIsARecordKeptOnTheCard()
    {
        Device device = Shots.open(new Device().start(), "easyLevelGallery", 0);
        // The first score on this level is always a record.
        assertEquals("Score 500 / New record!", panel(finish(device, 1)));
        // The three buttons fit the 800 pixel wide screen.
        for (String id : new String[] { "nextlevel_button", "restart_button", "quit_button" })
        {
            int[] at = new int[2];
            device.view(id).getLocationOnScreen(at);
            // Each button must lie wholly between x 0 and x 800, its left edge plus its width.
            assertTrue(id + " at " + at[0], at[0] >= 0 && at[0] + device.view(id).getWidth() <= 800);
        }
        device.click("restart_button").frames(220);
        assertEquals(Arrays.asList("Easy 1", "Shoot: 0"), device.hud());
        assertEquals("Score 1000 / New record!", panel(finish(device, 0)));
        device.click("restart_button").frames(220);
        // 500 after a stored 1000 is not better, so the record line stays hidden and the best is
        // still 1000.
        assertEquals("Score 500", panel(finish(device, 1)));
        // What a restarted game reads back from the SD card.
        assertEquals(1000, ScoreStorageFile.loadScoreStorage().getScore(0, ScoreStorage.Mode.Easy));

        device.click("nextlevel_button").frames(220);
        assertEquals(Arrays.asList("Easy 2", "Shoot: 0"), device.hud());
        device.key(KeyEvent.KEYCODE_MENU);
        assertEquals("Paused", device.mode());
        assertEquals(View.VISIBLE, device.view("ingamemenu_view").getVisibility());
        device.key(KeyEvent.KEYCODE_MENU);
        assertEquals("Playing", device.mode());
        assertEquals(View.GONE, device.view("ingamemenu_view").getVisibility());
        // The menu's own Try again restarts the level and closes the menu.
        device.key(KeyEvent.KEYCODE_MENU).click("restart_button").frames(220);
        assertEquals("Playing", device.mode());
        assertEquals(View.GONE, device.view("ingamemenu_view").getVisibility());
        finish(device, 0).click("quit_button").frames(2);
        assertEquals("MainMenu", device.mode());
        assertNotEquals(View.VISIBLE, device.view("gameover_view").getVisibility());

        // (112, 120) is the play button's centre; 120 frames let the shot land and the level
        // selector open.
        device.tap(112, 120).frames(120);
        device.choose("easyLevelGallery", 0);
        ArrayList<String> item = new ArrayList<>();
        Device.texts(((ViewGroup) device.view("easyLevelGallery")).getChildAt(0), item);
        // The card shows the best score, 1000, not the last one played, 500.
        assertEquals(Arrays.asList("SCORE", "1000"), item);
    }
}
