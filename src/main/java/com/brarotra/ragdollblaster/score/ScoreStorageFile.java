/*
 * Reads and writes the whole ScoreStorage object at one fixed path through StorageUtils; loading
 * returns null when that file does not exist.
 */
package com.brarotra.ragdollblaster.score;

import com.brarotra.framework.storage.StorageUtils;
import com.brarotra.shootu.serializable.ScoreStorage;

import java.io.File;

public class ScoreStorageFile {

	public static String scoreDir = "/sdcard/.gamestudio/.shootu/";
	/**
	 * Built once when the class loads, from scoreDir's starting value, so assigning scoreDir later
	 * does not move this path.
	 */
	public static final String scoreFilePath = scoreDir + "score.dat";

	public static ScoreStorage loadScoreStorage() {
		ScoreStorage scoreStorage = null;
		File file = StorageUtils.getExistingFile(scoreFilePath);
		if (file != null) {
			scoreStorage = (ScoreStorage) StorageUtils.readObject(file, true);
		}
		return scoreStorage;
	}

	public static void saveScoreStorage(ScoreStorage storage) {
		File file = StorageUtils.createFile(scoreFilePath);
		if (file != null) {
			StorageUtils.writeObject(file, storage, true);
		}
	}

}
