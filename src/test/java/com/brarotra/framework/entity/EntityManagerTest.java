package com.brarotra.framework.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EntityManagerTest
{
    /** A countdown removed in the frame that made it never fires, and its id is free again. */
    @Test
    public void anEntityRemovedBeforeItsFirstFrameNeverRuns()
    {
        final int[] fired = { 0 };
        Countdown countdown = new Countdown(0, () -> fired[0]++);
        int id = countdown.getId();
        countdown.remove();
        EntityManager.getInstance().update(1f);
        assertEquals(0, fired[0]);
        assertNull(EntityManager.getInstance().getEntity(-1));
        assertEquals(id, EntityManager.getInstance().allocateId());
    }
}
