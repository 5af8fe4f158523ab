/*
 * Keeps one ScoreStorage for the game, loaded by load() and changed by the methods that record
 * scores, user names and ids. Loading tries the external score file, then the app-private
 * "ScoreFile", then starts empty. Each change is saved to external storage when it is available,
 * otherwise to the private file. uploadScores sends modified scores through a ScoreUploader and
 * reports back through the caller's Handler. load() must run before any other method, since they
 * all dereference storage.
 */
package com.brarotra.ragdollblaster.score;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brarotra.framework.storage.StorageUtils;
import com.brarotra.framework.widget.ScreenUtils;
import com.brarotra.shootu.serializable.ScoreStorage;
import com.brarotra.shootu.serializable.Scores;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class ScoreManager {

	private static ScoreManager instance = new ScoreManager();

	private boolean loaded;
	private boolean updated;
	private ScoreStorage storage;
	private Handler handler;

	private ScoreManager() {

	}

	public static ScoreManager getInstance() {
		return instance;
	}

	private static ScoreStorage loadScores(Context context) {
		ScoreStorage storage = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try
		{

			// Same private file name that writeScoreFile writes to.
			fis = context.openFileInput("ScoreFile");
			ois = new ObjectInputStream(fis);
			storage = (ScoreStorage) ois.readObject();

		} catch (ClassCastException e) {
			storage = null;
		} catch (ClassNotFoundException e) {
			storage = null;
		} catch (IOException e) {
			storage = null;
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}

		return storage;
	}

	private void notifyHandler() {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Save the scores on the device
	 */
	private void saveScores() {
		// The private file is written only when external storage is unavailable, and load() reads
		// it only when the external file yields nothing.
		if (StorageUtils.isExternalStorageAvailable()) {
			ScoreStorageFile.saveScoreStorage(storage);
		} else {
			writeScoreFile();
		}
	}

	private void writeScoreFile() {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = ScreenUtils.getActivity().openFileOutput("ScoreFile", Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(storage);

		} catch (IOException e) {

		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}

	}

	public int getScore(int level, ScoreStorage.Mode mode) {
		return storage.getScore(level, mode);
	}

	public ScoreUploader uploadScores(final Handler resultHandler) {
		ScoreUploader uploader = null;

		// Kept in a field so notifyHandler can reach it from the upload callback; each call
		// replaces the previous handler.
		handler = resultHandler;
		ensureUserId();
		// With no user name, or nothing modified, no request is made: the handler is told at once
		// and the method returns null.
		if (storage.getUserName() == null) {
			notifyHandler();
		} else {
			if (!storage.isModified()) {
				notifyHandler();
			} else {
				Scores scores = new Scores();
				scores.userId = storage.getUserId();
				scores.userName = storage.getUserName();
				scores.comments = storage.getComments();
				scores.levelFinished = storage.getFinishedCount();
				scores.score = storage.getTotalScores();
				uploader = new ScoreUploader(new Handler() {
					public void handleMessage(Message msg) {
						Bundle bundle = msg.getData();
						String response = bundle.getString("response");
						// On these two responses the modified flag stays set so a later upload
						// retries; any other response clears it and saves.
						if ("NoConnection".equals(response) || "OutOfService".equals(response)) {
							if (resultHandler != null) {
								resultHandler.sendMessage(resultHandler.obtainMessage());
								return;
							}
						} else {
							storage.setModified(false);
							saveScores();
						}
						notifyHandler();
					}
				});
				uploader.submitScores(scores);
			}
		}

		return uploader;
	}

	public void recordScore(int level, int shots, int score, ScoreStorage.Mode mode) {
		// updated reflects only the latest recordScore call, and storage is saved only when
		// updateScore reports a change.
		updated = storage.updateScore(level, shots, score, mode);
		if (updated) {
			saveScores();
		}
	}

	public void load(Context context) {
		// Only the first call loads; later calls ignore their context.
		if (!loaded) {
			storage = ScoreStorageFile.loadScoreStorage();
			if (storage == null) {
				storage = loadScores(context);
			}
			if (storage == null) {
				storage = new ScoreStorage();
			}
			loaded = true;
		}
	}

	public void setUserName(String userName) {
		// Only the empty string is skipped; any other value, null included, is stored and saved.
		if (!"".equals(userName)) {
			storage.setUserName(userName);
			saveScores();
		}
	}

	public String getUserName() {
		return storage.getUserName();
	}

	public String ensureUserId() {
		// A random UUID is created once and saved, so later calls return the same id.
		if (storage.getUserId() == null) {
			storage.setUserId(UUID.randomUUID().toString());
			saveScores();
		}
		return storage.getUserId();
	}

	public boolean isUpdated() {
		return updated;
	}

	public int getTotalScore() {
		return storage.getTotalScores();
	}

	public int getFinishedCount() {
		return storage.getFinishedCount();
	}

}
