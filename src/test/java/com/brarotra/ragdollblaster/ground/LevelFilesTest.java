/*
 * Loads every level in turn by queueing a LoadLevelEvent for each index and letting 220 frames
 * pass. It then shoots at the level's target with up to three aims while the game is still
 * playing. A level counts as finished when the game ends up on the main menu, and the titles of
 * the rest are collected and must come out empty.
 */
package com.brarotra.ragdollblaster.ground;

import static org.junit.Assert.assertEquals;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.ragdollblaster.Shots;
import com.brarotra.ragdollblaster.entities.TargetEntity;
import com.brarotra.ragdollblaster.game.GameState;
import com.brarotra.stubs.Device;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelFilesTest
{
    @Test
    public void everyLevelLoadsAndAWellAimedShotFinishesIt()
    {
        Device device = new Device().start();
        ArrayList<String> unfinished = new ArrayList<>();
        // Every index over all three modes, matching GameState's single numbering.
        int count = GameState.getInstance().getEasyCount() + GameState.getInstance().getMediumCount() + GameState.getInstance().getHardCount();
        for (int level = 0; level < count; level++)
        {
            EventManager.getInstance().enqueue(new LoadLevelEvent(level));
            device.frames(220);
            TargetEntity target = Shots.find(device, TargetEntity.class);
            // Down on the target from high up, then lower if something stood in the way.
            for (int steepest = -60; steepest <= -30 && device.mode().equals("Playing"); steepest += 15)
                Shots.shoot(device, target.x(), target.y(), steepest).frames(30);
            if (!device.mode().equals("MainMenu"))
                unfinished.add(GameState.getInstance().getTitle());
        }
        // Comparing the list's text puts the titles of unfinished levels in the failure message.
        assertEquals("[]", unfinished.toString());
    }
}
