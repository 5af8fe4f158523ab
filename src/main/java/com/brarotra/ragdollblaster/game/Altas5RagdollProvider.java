/*
 * Supplies the ragdoll definition for the spiderman skin from the altas5 part arrays. It is the
 * first entry in GameManager's providers array, so it has provider index 0 and fills ragdoll slot
 * 0 when getRagdollDefs first builds the array.
 */
package com.brarotra.ragdollblaster.game;

import com.brarotra.ragdollblaster.entities.ragdoll.Ragdoll;
import com.brarotra.shootu.R;

class Altas5RagdollProvider implements GameManager.RagdollProvider {
	final GameManager gameManager;
	Altas5RagdollProvider(GameManager manager) {
		this.gameManager = manager;
	}
	@Override
	public Ragdoll.RagdollDef createRagdollDef() {
		// The head array must match getHeadArrayId and the drawable must match getDrawableId.
		// GameManager uses the getters to build the head sprite and look up the drawable.
		Ragdoll.RagdollDef.PartDef headDef = new Ragdoll.RagdollDef.PartDef(R.array.altas5_head, 20, 16f, 16f);
		// Unlike the altas1 to altas3 providers, the torso here uses 15 rather than 20, and the
		// lower arm uses 10 rather than 20.
		Ragdoll.RagdollDef.PartDef torsoDef = new Ragdoll.RagdollDef.PartDef(R.array.altas5_body, 15, 10f, 20f);
		Ragdoll.RagdollDef.PartDef upperArmDef = new Ragdoll.RagdollDef.PartDef(R.array.altas5_arm1, 10, 2f, 10f);
		Ragdoll.RagdollDef.PartDef lowerArmDef = new Ragdoll.RagdollDef.PartDef(R.array.altas5_arm2, 10, 2f, 10f);
		Ragdoll.RagdollDef.PartDef upperLegDef = new Ragdoll.RagdollDef.PartDef(R.array.altas5_leg1, 10, 2f, 10f);
		Ragdoll.RagdollDef.PartDef lowerLegDef = new Ragdoll.RagdollDef.PartDef(R.array.altas5_leg2, 10, 2f, 10f);
		return new Ragdoll.RagdollDef(R.drawable.spiderman, headDef, torsoDef, upperArmDef, lowerArmDef, upperLegDef, lowerLegDef);
	}
	@Override
	public int getHeadArrayId() {
		return R.array.altas5_head;
	}
	public int getDrawableId() {
		return R.drawable.spiderman;
	}
}
