/*
 * Checks the physics singleton against the jbox2d world it steps: a ball's fall under gravity with
 * the time scale, the collide events a landing raises under a force limit, and joint replacement.
 * The manager and the event queue are shared singletons, so every test calls reset() first and
 * removes any listener it adds. Bodies come from ball(), and time passes only through run(), in
 * steps of 1/60 s.
 */
package com.brarotra.framework.physics;

import static org.junit.Assert.assertEquals;

import com.brarotra.framework.core.AnimationState;
import com.brarotra.framework.events.CollideEvent;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;
import com.brarotra.framework.math.Dimension;

import java.util.ArrayList;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.junit.Test;

public class EffectManagerTest
{
    private final EffectManager physics = EffectManager.getInstance();

    /**
     * Puts a dynamic body at x 100 pixels and the given y, tagged with the id that collide events
     * report, and gives it a circle fixture through the manager.
     */
    private Body ball(float y, int id)
    {
        Body body = AnimationState.createBody(new Dimension(100, y), id);
        body.setType(BodyType.DYNAMIC);
        physics.createCircle(body, 10, 0, 1, 0.5f);
        return body;
    }

    private void run(float seconds)
    {
        // Steps a sixtieth of a second at a time, so half a second is about 30 steps; float sums
        // can add one more.
        for (float t = 0; t < seconds; t += 1 / 60f)
            physics.step(1 / 60f);
    }

    @Test
    public void whileEnabledTimeRunsAtTheTimeScale()
    {
        // Clears bodies and joints that earlier tests left in the shared world.
        physics.reset();
        Body body = ball(0, 7);
        physics.setEnabled(true);
        // With the manager enabled and a time scale of 0, 30 steps must leave the ball where it
        // started.
        physics.setTimeScale(0);
        run(0.5f);
        // Body positions are in world units, and SCALE turns them back into pixels.
        assertEquals(0, body.getPosition().y * EffectManager.SCALE, 0.001);
        physics.setEnabled(false);
        run(0.5f);
        // Half a second's fall at 300 pixels a second squared: about 37 pixels.
        assertEquals(37.5, body.getPosition().y * EffectManager.SCALE, 3);
    }

    @Test
    public void aHitStrongEnoughBecomesOneCollideEventWithBothIds()
    {
        physics.reset();
        physics.setEnabled(false);
        GroundDef ground = new GroundDef();
        // One ground segment from (0, 200) to (400, 200), so the ball dropped at (100, 100) lands
        // on it after falling 100 pixels.
        ground.points = new float[] { 0, 200, 400, 200 };
        physics.createGround(ground, 0.3f, 0);
        final ArrayList<Integer> others = new ArrayList<>();
        // Records, for each collide event, the id of whatever the body with id 7 hit.
        Listener listener = new Listener()
        {
            public void onEvent(Event e)
            {
                others.add(((CollideEvent) e).getOtherId(7));
            }
        };
        EventManager.getInstance().addListener(EventType.Collide, listener);
        ball(100, 7);
        // With a limit of 1000 the landing is too soft to report, so no event reaches the
        // listener.
        physics.setMaxForce(1000);
        run(1);
        // Two updates drain the queue, so the count below covers every event raised during the
        // second.
        EventManager.getInstance().update();
        EventManager.getInstance().update();
        assertEquals(0, others.size());

        physics.reset();
        physics.createGround(ground, 0.3f, 0);
        ball(100, 7);
        // With a limit of 1 the same landing counts as a hit.
        physics.setMaxForce(1);
        run(1);
        EventManager.getInstance().update();
        EventManager.getInstance().update();
        // The ground body's id is 0; the ball comes to rest on it after one reported hit.
        assertEquals(1, others.size());
        assertEquals(0, (int) others.get(0));
        // Without this the listener would stay on the shared EventManager and see later tests'
        // collisions.
        EventManager.getInstance().removeListener(EventType.Collide, listener);
    }

    @Test
    public void aJointMadeAgainReplacesItsFormerJointInTheWorld()
    {
        physics.reset();
        Body a = ball(0, 1), b = ball(20, 2);
        JointObject joint = new JointObject();
        joint.init(a, b, 100, 10, 0, 0);
        // A second init on the same two bodies must leave one joint in the world, not two.
        joint.init(a, b, 100, 10, 0, 0);
        assertEquals(1, physics.getWorld().getJointCount());
    }
}
