package com.brarotra.shootu.serializable;

import java.io.Serializable;
import java.util.Date;

/**
 * What the score server answers: the ranked rows of the board, best first.
 */
public class ScoreBoardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class Item implements Serializable {

		private static final long serialVersionUID = 1L;

		public String userName;
		public int levelFinished;
		public int score;
		public Date updatedTime;

	}

	public Item[] items;

	/**
	 * The zero-based index in items of the row of the user who asked, -1 if the user has none.
	 */
	public int currentUserSequence = -1;

}
