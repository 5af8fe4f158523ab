/*
 * A ragdoll torso with a screen-scaled circle body, set up for fast motion and given its own
 * collision filter.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.physics.EffectManager;

public class TorsoPart extends RagdollPart
{
    public final static float bodySize = GraphicsContext.getScreenSum() * 0.016f;

    public TorsoPart(Ragdoll.RagdollDef.PartDef partDef)
    {
        super(partDef.getSprite());
        setupTorso(bodySize);

        setCollisionFilter(1, 3, 2);
    }

    private void setupTorso(float radius)
    {
        createCircleBody(radius);
        // Bullet mode makes Box2D use continuous collision for this body, so a fast torso is
        // checked along its path. The torso's mass also sets the effect manager's maximum force to
        // twice its value.
        getBody().setBullet(true);
        getBody().setAwake(true);
        EffectManager.getInstance().setMaxForce(getBody().getMass() * 2);
    }
}
