/*
 * Fires ragdolls from a cannon whose barrel follows the body position and an angle. aimAt stores
 * the start and target points and starts a short fire animation; update fires when the animation
 * ends, or aimAt fires at once if it is already running. Ragdolls are reused in turn from a queue
 * filled by addRagdolls, and a free wheeled cannon recoils. Physics size, scale and density come
 * from constants rather than the def.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.sprite.Emitter;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.math.Geometry;
import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.ragdollblaster.ground.BodyDef;
import com.brarotra.shootu.R;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class CannonEntity extends BaseEntity
{
    private final static float BASE_SIZE = GraphicsContext.getScreenSum() * 0.15f;
    private static final float BARREL_LENGTH = BASE_SIZE * 0.4f;
    /**
     * With BASE_SIZE 150 and angle 0 the barrel sits at the body position plus (30, 18) plus (0,
     * -18), 30 to the right on the body's own row.
     */
    private static final Dimension SHOOT_OFFSET = new Dimension(BASE_SIZE * 0.20f, BASE_SIZE * 0.12f);
    private static final Dimension PIVOT_OFFSET = new Dimension(0, -BASE_SIZE * 0.12f);

    private float fireForce;
    private float angle;
    /**
     * Built here because initShape calls the overridden setPosition, which writes barrelPosition
     * before the constructor body reaches setAngle.
     */
    private Dimension barrelPosition = new Dimension();
    private Dimension targetPoint;
    private Dimension startPoint;
    private Dimension barrelPivot = new Dimension();

    private Emitter fireAnimation;
    private SpriteRenderer baseSprite;

    /**
     * Holds Ragdoll objects, used as a round-robin queue.
     */
    private LinkedList ragdolls = new LinkedList();

    public CannonEntity(BodyDef config)
    {
        // The base: a table under a fixed cannon, a wheel under a free one.
        baseSprite = new SpriteRenderer(BASE_SIZE * 0.5f, BASE_SIZE * 0.5f);

        if (config.fixed)
        {
            initShape(ShapeType.Rect, config);
            baseSprite.setTexture(R.array.altas4_cannontable);
        }
        else
        {
            initShape(ShapeType.Circle, config);
            baseSprite.setTexture(R.array.altas4_cannonwheel);
            // Reads the mass of the body initShape just made; a fixed cannon keeps 0 and skips
            // recoil anyway.
            fireForce = getBody().getMass() * 0.8f;
        }

        // Two frames of 0.05 s that pause at the end: once unpaused, the animation runs about 0.1
        // s and stops on its last frame, which update takes as the signal to fire.
        fireAnimation = new Emitter(BASE_SIZE, BASE_SIZE);
        fireAnimation.setFrameCount(2);
        fireAnimation.setLooping(false);
        fireAnimation.setPauseAtEnd(true);
        fireAnimation.setFrameDuration(0.05f);
        fireAnimation.setPaused(true);
        fireAnimation.setReversed(false);
        fireAnimation.setTexture(R.array.altas4_fire);

        // initShape already placed the barrel with the default angle 0; this redoes it with the
        // def angle.
        setAngle(config.angle);
    }

    private void updateBarrelPosition()
    {
        // Barrel position is SHOOT_OFFSET rotated by the angle, then moved by the body position
        // and PIVOT_OFFSET.
        Dimension.rotate(SHOOT_OFFSET, barrelPosition, Geometry.toRadians(angle));
        barrelPosition.add(position);
        barrelPosition.add(PIVOT_OFFSET);
    }

    private void shoot()
    {
        // Needs addRagdolls first: with an empty queue nextRagdoll yields null.
        final Ragdoll ragdoll = nextRagdoll();
        // delta runs from startPoint to targetPoint. After normalize it is a unit vector, and the
        // ragdoll is set across it.
        final Dimension delta = Dimension.subtract(targetPoint, startPoint);

        float length = 1.8f * delta.normalize();
        final float scale = -0.5f;
        // For start (0, 0) and target (30, 40): delta has length 50, so length is 90, the unit
        // vector is (0.6, 0.8), the ragdoll is posed at (-0.3, -0.4) and launched with (54, 72).
        ragdoll.setPose(startPoint.x + scale * delta.x, startPoint.y + scale * delta.y, delta.angle() + (float) Math.PI / 2f);
        delta.scale(length);
        ragdoll.launch(delta.x, delta.y);

        if (!isFixed())
        {
            // recoil of a movable cannon
            length = fireForce / ragdoll.getMass();
            // delta now holds the launch vector, so the cannon moves against it, scaled by
            // fireForce over the ragdoll's mass; a heavier ragdoll gives less recoil.
            setVelocity(-length * delta.x, -length * delta.y);
        }

        EventManager.getInstance().post(EventType.Shoot);
    }

    private Ragdoll nextRagdoll()
    {
        // Takes the head and puts it back at the tail, so ragdolls are used in turn and stay in
        // the queue.
        final Ragdoll ragdoll = (Ragdoll) ragdolls.poll();
        ragdolls.add(ragdoll);
        return ragdoll;
    }

    private void drawBarrel(GL10 gl, float dt)
    {
        // The barrel is the fire emitter itself, placed at barrelPosition, turned by angle in
        // degrees and scaled to the emitter size; draw paints the base after it, on top.
        gl.glLoadIdentity();
        gl.glTranslatef(barrelPosition.x, barrelPosition.y, 0);
        gl.glRotatef(angle, 0, 0, 1);
        gl.glScalef(fireAnimation.getWidth(), fireAnimation.getHeight(), 1);
        fireAnimation.draw(gl, dt);
    }

    public static float getBarrelLength()
    {
        return BARREL_LENGTH;
    }

    @Override
    public float getRadius()
    {
        return 0.5f * BASE_SIZE;
    }

    @Override
    public void update(float dt)
    {
        super.update(dt);
        if (!isFixed())
        {
            // A free cannon is moved by its body, not by setPosition, so its barrel is recomputed
            // here each frame.
            updateBarrelPosition();
        }
        baseSprite.setTransform(x(), y(), z());
        fireAnimation.update(dt);
        // The emitter stops on its last frame; resetting to frame 0 makes this fire once per run.
        if (fireAnimation.isPaused() && fireAnimation.getFrame() != 0)
        {
            fireAnimation.setFrame(0);
            shoot();
        }
    }

    @Override
    public void onEvent(Event event)
    {
    }

    public void aimAt(Dimension start, Dimension target)
    {
        startPoint = start;
        targetPoint = target;
        // While the animation runs a new aim fires at once; the end of that run then fires once
        // more with the latest points.
        if (!fireAnimation.isPaused())
        {
            shoot();
        }
        else
        {
            fireAnimation.setPaused(false);
        }
    }

    @Override
    public void draw(GL10 gl, float dt)
    {
        drawBarrel(gl, dt);
        baseSprite.draw(gl, dt);
    }

    public void addRagdolls(Ragdoll.RagdollDef[] ragdollDefs)
    {
        for (Ragdoll.RagdollDef ragdollDef : ragdollDefs)
        {
            Ragdoll ragdoll = new Ragdoll(ragdollDef);
            ragdoll.reset();
            ragdolls.add(ragdoll);
        }
    }

    @Override
    public boolean containsPoint(float x, float y)
    {
        return Geometry.length(x() - x, y() - y) < getRadius();
    }

    @Override
    protected void destroy()
    {
        // Ragdolls are removed with the cannon that holds them.
        for (Ragdoll ragdoll : (LinkedList<Ragdoll>) ragdolls)
        {
            ragdoll.remove();
        }
        ragdolls.clear();
        super.destroy();
    }

    public void setAngle(float degrees)
    {
        angle = degrees;
        updateBarrelPosition();
    }

    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        updateBarrelPosition();
    }

    @Override
    public void setRotation(float degrees)
    {
        // A fixed cannon ignores rotation, including the def angle applied by initShape; its angle
        // shows only through the barrel.
        if (!isFixed())
        {
            super.setRotation(degrees);
        }
    }

    public boolean isBarrelOffScreen()
    {
        // Tests the left, right and larger-y edges, each with a margin of BASE_SIZE.
        return barrelPosition.x < -BASE_SIZE || barrelPosition.x > GraphicsContext.getInstance().getWidth() + BASE_SIZE || barrelPosition.y > GraphicsContext.getInstance().getHeight() + BASE_SIZE;
    }

    public Dimension getBarrelPivot()
    {
        // Returns the same Dimension on every call, overwritten by the next call.
        barrelPivot.set(position);
        barrelPivot.add(PIVOT_OFFSET);
        return barrelPivot;
    }

    @Override
    protected float getCircleRadius()
    {
        // Physics size ignores config: with BASE_SIZE 150 the radius is 22.5 and the box 22.5 by
        // 60.
        return 0.5f * BASE_SIZE * 0.3f;
    }

    @Override
    protected float getRectWidth()
    {
        return 0.5f * BASE_SIZE * 0.3f;
    }

    @Override
    protected float getRectHeight()
    {
        return 0.5f * BASE_SIZE * 0.8f;
    }

    @Override
    protected float getBodyScale()
    {
        return 0.5f;
    }

    @Override
    protected float getDensity()
    {
        return 0.5f;
    }
}
