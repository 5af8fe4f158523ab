/*
 * A rectangular block whose sprite atlas is chosen from its size and aspect ratio, then drawn at
 * the physics pose on each update. The sprite is set up before the shape because tall blocks
 * become wide ones rotated by 90 degrees through a rewrite of the caller's BodyDef, and initShape
 * must see those swapped values.
 */
package com.brarotra.ragdollblaster.entities;

import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.math.Dimension;
import com.brarotra.framework.math.Geometry;
import com.brarotra.ragdollblaster.ground.BodyDef;
import com.brarotra.shootu.R;

import javax.microedition.khronos.opengles.GL10;

public class RectEntity extends BaseEntity
{
    private SpriteRenderer sprite;

    public RectEntity(BodyDef def)
    {
        initSprite(def);
        initShape(ShapeType.Rect, def);
    }

    private void initSprite(BodyDef def)
    {
        sprite = new SpriteRenderer(def.width, def.height);

        // The checks run in order. Small blocks get square2. Otherwise, width over height above
        // 6.5 gives board2, above 2.5 gives board and above 0.4 gives square, and narrower shapes
        // reuse the boards with width and height swapped. For example, with 10×40: 10 > 16 fails
        // and 10 > 6.15 holds, so the block becomes board with width 40, height 10 and angle +90.
        if (def.width < SIZE_THRESHOLD && def.height < SIZE_THRESHOLD)
        {
            sprite.setAtlas(R.array.altas4_square2);
        }
        else if (def.width > def.height * 6.5f)
        {
            sprite.setAtlas(R.array.altas4_board2);
        }
        else if (def.width > def.height * 2.5f)
        {
            sprite.setAtlas(R.array.altas4_board);
        }
        else if (def.width > def.height / 2.5f)
        {
            sprite.setAtlas(R.array.altas4_square);
        }
        else if (def.width > def.height / 6.5f)
        {
            sprite.setAtlas(R.array.altas4_board);
            swapDimensions(def);
        }
        else
        {
            sprite.setAtlas(R.array.altas4_board2);
            swapDimensions(def);
        }

        if (def.dark)
            sprite.setColor(0, 0, 0);
        else
            sprite.setColor(0.1875f, 0.578f, 0.0508f);
    }

    /**
     * Changes the given BodyDef in place, so the caller sees the new angle and size.
     */
    private void swapDimensions(BodyDef def)
    {
        def.angle += 90;
        float temp = def.width;
        def.width = def.height;
        def.height = temp;

        sprite.setWidth(def.width);
        sprite.setHeight(def.height);
    }

    @Override
    public float getRadius()
    {
        // Half the shorter side, taken after any swap.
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
        // The offset between point and center is rotated into the block's own frame. Its sign does
        // not matter, because only absolute values are compared with the half sizes.
        Dimension offset = new Dimension(x() - x, y() - y);
        offset.rotate(-Geometry.toRadians(z()));
        return Math.abs(offset.x) < sprite.getWidth() * 0.5f && Math.abs(offset.y) < sprite.getHeight() * 0.5f;
    }
}
