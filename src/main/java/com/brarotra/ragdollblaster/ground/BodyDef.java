package com.brarotra.ragdollblaster.ground;

/**
 * One level body as read from its element: pixels, degrees and flags.
 */
public class BodyDef
{
	public float posX;
	public float posY;
	public float width;
	public float height;
	public float angle;
	public boolean fixed;
	public boolean moving;
	public boolean linked;
	public boolean dark;
	public float startX;
	public float startY;
	public float endX;
	public float endY;
	public float speed = 1f;
	public float bodyScale = 1f;
	public float density = 1f;
	public float friction = 0.5f;
	public int groupId;
	public int firstGroupId;
	public int secondGroupId;
	public float maxSpeed;
}
