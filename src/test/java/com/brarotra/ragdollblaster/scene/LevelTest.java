package com.brarotra.ragdollblaster.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import com.brarotra.ragdollblaster.Shots;
import com.brarotra.ragdollblaster.entities.BaseEntity;
import com.brarotra.ragdollblaster.entities.TargetEntity;
import com.brarotra.stubs.Device;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelTest
{
    @Test
    public void shotsCountUntilOneHitsTheTarget()
    {
        Device device = Shots.open(new Device().start(), "easyLevelGallery", 0);
        assertEquals(Arrays.asList("Easy 1", "Shoot: 0"), device.hud());
        assertEquals("Playing", device.mode());
        TargetEntity target = Shots.find(device, TargetEntity.class);
        // Over the target and off the screen: the ragdoll is parked for the next shot.
        Shots.shoot(device, 790, target.y() - 150).frames(60);
        assertEquals(Arrays.asList("Easy 1", "Shoot: 1"), device.hud());
        assertEquals(View.INVISIBLE, device.view("gameover_view").getVisibility());
        Shots.shoot(device, target.x(), target.y());
        assertEquals(Arrays.asList("Easy 1", "Shoot: 2"), device.hud());
        assertEquals(View.VISIBLE, device.view("gameover_view").getVisibility());
        assertEquals("Score 500", device.text("record_text"));
        // The level selector opens on the level just played, showing its score.
        device.click("quit_button").frames(2).tap(112, 120).frames(120);
        ArrayList<String> item = new ArrayList<>();
        Device.texts(((Gallery) device.view("easyLevelGallery")).getSelectedView(), item);
        assertEquals(Arrays.asList("SCORE", "500"), item);
    }

    @Test
    public void mediumTwoLoadsWithItsTitleAndTheMenuButtonPauses()
    {
        Device device = Shots.open(new Device().start(), "mediumLevelGallery", 1);
        assertEquals(Arrays.asList("Medium 2", "Shoot: 0"), device.hud());
        // The menu button, bottom left, takes a tap and fires nothing.
        device.tap(24, 456);
        assertEquals("Paused", device.mode());
        assertEquals(Arrays.asList("Medium 2", "Shoot: 0"), device.hud());
        // So does a tap held ten frames on a phone up for 50 days, past 2^32 milliseconds.
        device.key(KeyEvent.KEYCODE_MENU);
        long days50 = (1L << 32) + 144;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(days50 - SystemClock.elapsedRealtime()));
        device.drag(24, 456, 24, 456, 9).frames(2);
        assertEquals("Paused", device.mode());
    }

    @Test
    public void aBoardOnAJointTurnsAboutItsPivotWhenHit()
    {
        Device device = Shots.open(new Device().start(), "easyLevelGallery", 3);
        // Easy 4's board, of group 1, hangs on a joint at its centre.
        BaseEntity board = device.bodies().stream().filter(b -> b.getGroupId() == 1).findFirst().get();
        float x = board.x(), y = board.y();
        Shots.shoot(device, x + 50, y, -45);
        assertTrue("turned " + board.z(), Math.abs(board.z()) > 10);
        assertEquals(x, board.x(), 1f);
        assertEquals(y, board.y(), 1f);
    }
}
