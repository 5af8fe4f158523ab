/*
 * Supplies the ragdoll definition for the altas3 skin, pairing the altas3 part arrays with the
 * c_whole drawable. The two getters return the same head array and drawable that createRagdollDef
 * uses, for callers that only need those ids.
 */
package com.brarotra.ragdollblaster.game;

import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.shootu.R;

/**
 * Fourth entry in GameManager's providers array, so its provider index is 3.
 */
class Altas3RagdollProvider implements GameManager.RagdollProvider {
	final GameManager gameManager;
	Altas3RagdollProvider(GameManager manager) {
		this.gameManager = manager;
	}
	@Override
	public Ragdoll.RagdollDef createRagdollDef() {
		// The head array must stay the same as getHeadArrayId, and the def's drawable the same as
		// getDrawableId. The lower arm uses 20 where the upper arm uses 10.
		Ragdoll.RagdollDef.PartDef headDef = new Ragdoll.RagdollDef.PartDef(R.array.altas3_head, 20, 16f, 16f);
		Ragdoll.RagdollDef.PartDef torsoDef = new Ragdoll.RagdollDef.PartDef(R.array.altas3_body, 20, 10f, 20f);
		Ragdoll.RagdollDef.PartDef upperArmDef = new Ragdoll.RagdollDef.PartDef(R.array.altas3_arm1, 10, 2f, 10f);
		Ragdoll.RagdollDef.PartDef lowerArmDef = new Ragdoll.RagdollDef.PartDef(R.array.altas3_arm2, 20, 2f, 10f);
		Ragdoll.RagdollDef.PartDef upperLegDef = new Ragdoll.RagdollDef.PartDef(R.array.altas3_leg1, 10, 2f, 10f);
		Ragdoll.RagdollDef.PartDef lowerLegDef = new Ragdoll.RagdollDef.PartDef(R.array.altas3_leg2, 10, 2f, 10f);
		// Parts are passed by position: head, torso, upper arm, lower arm, upper leg, lower leg.
		// Swapping two would attach the wrong images to those parts.
		return new Ragdoll.RagdollDef(R.drawable.c_whole, headDef, torsoDef, upperArmDef, lowerArmDef, upperLegDef, lowerLegDef);
	}
	@Override
	public int getHeadArrayId() {
		return R.array.altas3_head;
	}
	public int getDrawableId() {
		return R.drawable.c_whole;
	}
}
