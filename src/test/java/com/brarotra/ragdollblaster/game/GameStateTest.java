/*
 * Checks how the GameState singleton numbers levels: one index runs through the 31 Easy levels,
 * then the 33 Medium ones, then the 26 Hard ones. getMode and getCategoryIndex split an index into
 * its mode and its place within that mode, and getLevelIndex joins them back.
 */
package com.brarotra.ragdollblaster.game;

import static org.junit.Assert.assertEquals;

import com.brarotra.shootu.serializable.ScoreStorage.Mode;

import org.junit.Test;

public class GameStateTest
{
    private final GameState levels = GameState.getInstance();

    @Test
    public void oneIndexRunsThroughEasyThenMediumThenHard()
    {
        assertEquals(31, levels.getEasyCount());
        assertEquals(33, levels.getMediumCount());
        assertEquals(26, levels.getHardCount());
        // 30 is the last Easy level and 31 the first Medium one.
        assertEquals(Mode.Easy, levels.getMode(30));
        assertEquals(30, levels.getCategoryIndex(30));
        assertEquals(Mode.Medium, levels.getMode(31));
        assertEquals(0, levels.getCategoryIndex(31));
        // 89 = 31 + 33 + 25, the last Hard level.
        assertEquals(Mode.Hard, levels.getMode(89));
        assertEquals(25, levels.getCategoryIndex(89));
        // The first Hard level follows 31 + 33 = 64 earlier ones, and Medium 1 is 31 + 1 = 32.
        assertEquals(64, levels.getLevelIndex(Mode.Hard, 0));
        assertEquals(32, levels.getLevelIndex(Mode.Medium, 1));
    }
}
