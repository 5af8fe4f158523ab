/*
 * Base for ragdoll parts. It takes its render size and texture from a SpriteRenderer and gives
 * subclasses helpers that build box or circle bodies.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

import com.brarotra.framework.entity.Sprite;
import com.brarotra.framework.graphics.sprite.SpriteRenderer;
import com.brarotra.framework.physics.EffectManager;

public abstract class RagdollPart extends Sprite
{
    /**
     * Shared by all parts and read only when a body is created, so changing them affects only
     * bodies built afterwards.
     */
    public static float density = 1.0f;
    public static float friction = 0.3f;
    public static float restitution = 0.8f;

    public RagdollPart(SpriteRenderer sprite)
    {
        super(sprite.getWidth(), sprite.getHeight());
        // Uses the texture index when the renderer has one, otherwise the texture itself.
        if (sprite.hasTextureIndex())
            setTextureId(sprite.getTextureIndex());
        else
            setTextureId(sprite.getTexture());
    }

    protected void createBoxBody(float width, float height)
    {
        // The body is reset before the new fixture is attached.
        resetBody();
        EffectManager.getInstance().attachBox(getBody(), width, height, density, friction, restitution);
    }

    protected void createCircleBody(float radius)
    {
        resetBody();
        EffectManager.getInstance().attachCircle(getBody(), radius, density, friction, restitution);
    }
}
