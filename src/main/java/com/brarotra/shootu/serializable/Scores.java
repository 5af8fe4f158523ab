package com.brarotra.shootu.serializable;

import java.io.Serializable;

/**
 * What the game sends to the score server: the player's totals over all modes.
 */
public class Scores implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	public String userName;
	public String comments;
	public int levelFinished;
	public int score;

}
