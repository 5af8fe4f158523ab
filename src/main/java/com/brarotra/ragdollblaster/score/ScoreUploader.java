/*
 * Sends a Scores object to the score server, or asks it for the scoreboard of one user id, through
 * the inherited post and fetch calls. Results go to the Handler passed to the constructor.
 */
package com.brarotra.ragdollblaster.score;

import android.os.Handler;

import com.brarotra.framework.network.RequestThread;
import com.brarotra.shootu.serializable.ScoreBoardInfo;
import com.brarotra.shootu.serializable.Scores;

import java.util.Date;

public final class ScoreUploader extends RequestThread {

	/**
	 * The server address can be changed with the shootu.scoreServer system property; without it
	 * the default is used.
	 */
	public static String scoreServer = System.getProperty("shootu.scoreServer", "http://scoreserver.example");

	/**
	 * The reader is given every class a scoreboard response is made of.
	 */
	private ObjectResponseReader scoreBoardReader = new ObjectResponseReader(ScoreBoardInfo.class, ScoreBoardInfo.Item[].class, ScoreBoardInfo.Item.class, Date.class);

	public ScoreUploader(Handler resultHandler) {
		super(resultHandler);
	}

	public void submitScores(Scores scores) {
		this.post(scoreServer + "/score/setscore?", scores);
	}

	public void fetchScores(String userId) {
		this.fetch(scoreServer + "/score/getscore?userid=" + userId, scoreBoardReader);
	}

}
