/*
 * Checks that ScoreStorage keeps a score only when it beats the stored one. A score of 0 or an
 * equal score is not kept. Each level and mode is kept apart from the others.
 */
package com.brarotra.shootu.serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreStorageTest
{
    @Test
    public void onlyABetterScoreIsKeptEachLevelAndModeApart()
    {
        ScoreStorage storage = new ScoreStorage();
        // A score of 0 is not kept.
        assertFalse(storage.updateScore(0, 3, 0, ScoreStorage.Mode.Easy));
        assertTrue(storage.updateScore(0, 2, 500, ScoreStorage.Mode.Easy));
        assertTrue(storage.isModified());
        storage.setModified(false);
        // An equal score is not better, so nothing changes and modified stays false.
        assertFalse(storage.updateScore(0, 2, 500, ScoreStorage.Mode.Easy));
        assertFalse(storage.updateScore(0, 3, 333, ScoreStorage.Mode.Easy));
        assertFalse(storage.isModified());
        assertTrue(storage.updateScore(0, 1, 1000, ScoreStorage.Mode.Medium));
        assertTrue(storage.updateScore(4, 1, 1000, ScoreStorage.Mode.Easy));
        assertEquals(500, storage.getScore(0, ScoreStorage.Mode.Easy));
        assertEquals(0, storage.getScore(0, ScoreStorage.Mode.Hard));
        // Three entries are kept: level 0 Easy, level 0 Medium and level 4 Easy; 500 + 1000 + 1000
        // = 2500.
        assertEquals(3, storage.getFinishedCount());
        assertEquals(2500, storage.getTotalScores());
    }
}
