/*
 * A circular target that finishes the level when hit. It listens for BallCollide and, the first
 * time the event's value matches its own id, posts LevelFinished; later hits are ignored. Events
 * still pass to BaseEntity, so a free target can take a joint.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.IntEvent;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.math.Geometry;
import com.brarotra.ragdollblaster.ground.BodyDef;
import com.brarotra.shootu.R;

import javax.microedition.khronos.opengles.GL10;

public class TargetEntity extends BaseEntity
{
    private boolean hit;
    private SpriteRenderer sprite;

    public TargetEntity(BodyDef config)
    {
        initShape(ShapeType.Circle, config);
        // Bullet mode makes Box2D use continuous collision for this body, so fast contacts are not
        // skipped.
        getBody().setBullet(true);
        addEventType(EventType.BallCollide);
        registerEvents();

        // Sprite and hit radius use the mean of width and height, slightly more than the physics
        // radius of 0.235 times their sum.
        float size = 0.5f * (config.width + config.height);
        sprite = new SpriteRenderer(size, size);
        sprite.setTexture(R.array.altas4_target);
    }

    @Override
    public float getRadius()
    {
        return 0.5f * sprite.getWidth();
    }

    @Override
    public void update(float dt)
    {
        super.update(dt);
        sprite.setTransform(x(), y(), z());
    }

    @Override
    public void onEvent(Event event)
    {
        super.onEvent(event);

        switch (event.getType())
        {
        case BallCollide:
            // The value names the body that was hit, so other targets ignore the event.
            if (!hit && ((IntEvent) event).getValue() == getId())
            {
                hit = true;
                EventManager.getInstance().post(EventType.LevelFinished);
            }
            break;
        }
    }

    @Override
    public void draw(GL10 gl, float dt)
    {
        sprite.draw(gl, dt);
    }

    @Override
    public boolean containsPoint(float x, float y)
    {
        return Geometry.length(x() -x, y() - y) < getRadius();
    }
}
