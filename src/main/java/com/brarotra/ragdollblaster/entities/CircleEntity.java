/*
 * A plain circular body whose sprite size, texture and tint come from the def. The sprite is moved
 * to the body each update after BaseEntity syncs it, and hit tests use the sprite's radius.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.math.Geometry;
import com.brarotra.ragdollblaster.ground.BodyDef;
import com.brarotra.shootu.R;

import javax.microedition.khronos.opengles.GL10;

public class CircleEntity extends BaseEntity
{
    private SpriteRenderer sprite;

    public CircleEntity(BodyDef config)
    {
        initShape(ShapeType.Circle, config);

        float size = 0.5f * (config.width + config.height);
        sprite = new SpriteRenderer(size, size);

        // The small texture is used only when both width and height are under SIZE_THRESHOLD.
        if (config.width < SIZE_THRESHOLD && config.height < SIZE_THRESHOLD)
        {
            sprite.setTexture(R.array.altas4_circle2);
        }
        else
        {
            sprite.setTexture(R.array.altas4_circle);
        }

        if (config.fixed)
        {
            sprite.setColor(0, 0, 0);
        }
        else
        {
            // The same tint JointEntity uses for gears that are not dark.
            sprite.setColor(0.1875f, 0.578f, 0.0508f);
        }
    }

    @Override
    public float getRadius()
    {
        // A 100 by 100 def gives 50 here, a little more than the physics radius of 47, so
        // containsPoint and joint gear size follow the visible circle.
        return 0.5f * sprite.getWidth();
    }

    @Override
    public void update(float dt)
    {
        super.update(dt);
        sprite.setTransform(x(), y(), z());
    }

    @Override
    public void draw(GL10 gl, float dt)
    {
        sprite.draw(gl, dt);
    }

    @Override
    public boolean containsPoint(float x, float y)
    {
        return Geometry.length(x() - x, y() - y) < getRadius();
    }
}
