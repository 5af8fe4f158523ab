package com.brarotra.shootu.serializable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The player's scores as saved on the device: the best score of each level in each mode with
 * the shots it took, the player's name and id on the score server, and whether anything changed
 * since the last upload.
 */
public class ScoreStorage implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Mode {
		Easy, Medium, Hard
	}

	/**
	 * Keyed by mode and level, e.g. "Easy:3"; each value is { best score, shots of that score }.
	 * Only levels with a positive score have an entry.
	 */
	private HashMap<String, int[]> bestScores = new HashMap<String, int[]>();
	private String userName;
	private String userId;
	private String comments;
	private boolean modified;

	private static String key(int level, Mode mode) {
		return mode.name() + ":" + level;
	}

	/**
	 * Keeps the score if it beats the best one of this level and mode. A level with no score has
	 * 0, so a first score counts when it is positive.
	 *
	 * @return true if the score was kept
	 */
	public boolean updateScore(int level, int shots, int score, Mode mode) {
		if (score <= getScore(level, mode)) {
			return false;
		}
		bestScores.put(key(level, mode), new int[] { score, shots });
		modified = true;
		return true;
	}

	/**
	 * @return the best score of the level in that mode, 0 if none
	 */
	public int getScore(int level, Mode mode) {
		int[] entry = bestScores.get(key(level, mode));
		return entry == null ? 0 : entry[0];
	}

	/**
	 * @return the sum of the best scores of all levels in all modes
	 */
	public int getTotalScores() {
		int total = 0;
		for (int[] entry : bestScores.values()) {
			total += entry[0];
		}
		return total;
	}

	/**
	 * @return how many levels, over all modes, have a score
	 */
	public int getFinishedCount() {
		return bestScores.size();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getComments() {
		return comments;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

}
