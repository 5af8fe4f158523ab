package com.brarotra.ragdollblaster;

import android.view.KeyEvent;

import com.brarotra.framework.math.Dimension;
import com.brarotra.ragdollblaster.entities.BaseEntity;
import com.brarotra.ragdollblaster.entities.CannonEntity;
import com.brarotra.stubs.Device;

/**
 * Plays a level as a player would: opens it from the selector and aims drags with a ballistic
 * sum, the way a player learns to.
 */
public final class Shots
{
    /** Gravity in pixels per second squared: 10 m/s² at 30 pixels a meter. */
    private static final float GRAVITY = 300f;

    /**
     * From the main menu (quitting to it through the in-game menu when an earlier test left a
     * level running): Play, then the level at position in a gallery, then the eraser's wipe.
     */
    public static Device open(Device device, String gallery, int position)
    {
        if (device.mode().equals("Playing"))
            device.key(KeyEvent.KEYCODE_MENU);
        if (device.mode().equals("Paused"))
            device.click("quit_button").frames(2);
        device.tap(112, 120).frames(120);
        device.choose(gallery, position).click("selected_item");
        return device.frames(220);
    }

    public static <T extends BaseEntity> T find(Device device, Class<T> kind)
    {
        for (BaseEntity body : device.bodies())
            if (kind.isInstance(body))
                return kind.cast(body);
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * The point to drag to so the ragdoll's torso flies through (x, y): the shot leaves the end of
     * the aim line, one barrel length from the barrel's pivot, at 1.8 times the rest of the drag.
     */
    public static float[] aim(Device device, float x, float y, int steepest)
    {
        Dimension pivot = find(device, CannonEntity.class).getBarrelPivot();
        float length = CannonEntity.getBarrelLength();
        // The steepest shot, up to the given angle, that can be dragged on screen.
        for (int degrees = steepest; degrees < -15; degrees++)
        {
            double a = Math.toRadians(degrees);
            float ux = (float) Math.cos(a), uy = (float) Math.sin(a);
            float dx = x - (pivot.x + length * ux), dy = y - (pivot.y + length * uy);
            double lift = dy - dx * uy / ux;
            if (dx <= 0 || lift <= 0)
                continue;
            double speed = Math.sqrt(0.5 * GRAVITY * dx * dx / (ux * ux * lift));
            float drag = (float) (speed / 1.8 + length);
            float[] point = { pivot.x + drag * ux, pivot.y + drag * uy };
            if (point[0] > 60 && point[0] < 790 && point[1] > 10 && point[1] < 420)
                return point;
        }
        throw new AssertionError("no shot reaches " + x + "," + y);
    }

    /** Drags from the middle of the screen to the aim point for (x, y), lets go, and waits. */
    public static Device shoot(Device device, float x, float y)
    {
        return shoot(device, x, y, -60);
    }

    public static Device shoot(Device device, float x, float y, int steepest)
    {
        float[] point = aim(device, x, y, steepest);
        return device.drag(400, 240, point[0], point[1], 4).frames(150);
    }
}
