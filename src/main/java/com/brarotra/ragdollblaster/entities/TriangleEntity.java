/*
 * A triangle block built from a BodyDef. The physics shape is created first, then a sprite of the
 * def's size using a separate atlas for small shapes. The sprite follows the body pose on update.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.math.Geometry;
import com.brarotra.ragdollblaster.ground.BodyDef;
import com.brarotra.shootu.R;

import javax.microedition.khronos.opengles.GL10;

public class TriangleEntity extends BaseEntity
{
    private SpriteRenderer sprite;

    public TriangleEntity(BodyDef def)
    {
        initShape(ShapeType.Triangle, def);

        sprite = new SpriteRenderer(def.width, def.height);
        if (def.width < SIZE_THRESHOLD && def.height < SIZE_THRESHOLD)
            sprite.setAtlas(R.array.altas4_triangle2);
        else
            sprite.setAtlas(R.array.altas4_triangle);
        if (def.dark)
            sprite.setColor(0, 0, 0);
        else
            sprite.setColor(0.1875f, 0.578f, 0.0508f);
    }

    @Override
    public float getRadius()
    {
        // Half the shorter side of the sprite.
        return 0.5f * Math.min(sprite.getWidth(), sprite.getHeight());
    }

    @Override
    public void update(float elapsedTime)
    {
        super.update(elapsedTime);
        sprite.setPose(x(), y(), z());
    }

    @Override
    public void draw(GL10 gl, float elapsedTime)
    {
        sprite.draw(gl, elapsedTime);
    }

    @Override
    public boolean containsPoint(float x, float y)
    {
        // A circular test around the center, using a quarter of the shorter side as the radius.
        // For example, a 40×60 triangle accepts points closer than 10.
        return Geometry.length(x() - x, y() - y) < getRadius() * 0.5f;
    }
}
