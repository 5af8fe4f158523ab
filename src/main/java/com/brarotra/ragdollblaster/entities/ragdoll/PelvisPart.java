/*
 * A ragdoll pelvis with a circle body of fixed radius 4 that ignores the PartDef's size.
 */
package com.brarotra.ragdollblaster.entities.ragdoll;

public class PelvisPart extends RagdollPart
{
    public PelvisPart(Ragdoll.RagdollDef.PartDef partDef)
    {
        super(partDef.getSprite());
        createCircleBody(4);

        setCollisionFilter(0, 0, 1);
    }
}
