/*
 * A ragdoll limb with a box body sized from its PartDef, using the same collision filter as the
 * pelvis.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

public class LimbPart extends RagdollPart
{
    public LimbPart(Ragdoll.RagdollDef.PartDef partDef)
    {
        super(partDef.getSprite());
        createBoxBody(partDef.getWidth(), partDef.getHeight());

        setCollisionFilter(0, 0, 1);
    }
}
