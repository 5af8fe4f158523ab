package com.brarotra.ragdollblaster.score;

import android.os.Handler;

import com.brarotra.framework.network.RequestThread;
import com.brarotra.shootu.serializable.Scores;

public final class ScoreUploader extends RequestThread {

	private ObjectResponseReader scoreQuery = new ObjectResponseReader();

	public ScoreUploader(Handler resultHandler) {
		super(resultHandler);
	}

	public void submitScores(Scores scores) {
		this.post("http://scoreserver.example/score/setscore?", scores);
	}

	public void fetchScores(String userId) {
		this.fetch("http://scoreserver.example/score/getscore?userid=" + userId, scoreQuery);
	}

}
