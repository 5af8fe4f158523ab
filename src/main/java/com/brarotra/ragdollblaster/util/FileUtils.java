package com.brarotra.ragdollblaster.util;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {
	public static String getFileNameWithoutExtension(String filePath) {
		int begin = filePath.lastIndexOf('/') + 1;
		int end = filePath.lastIndexOf('.');
		if (end < begin)
			end = filePath.length();
		return filePath.substring(begin, end);
	}

	/**
	 * Delete files that match the given file name (not including extension)
	 */
	public static void deleteFilesNamed(String directoryName, String fileName) {
		File file = new File(directoryName);
		if (!file.exists()) {
			return;
		}
		File[] files = file.listFiles();
		for (File f : files) {
			if (getFileNameWithoutExtension(f.getName()).equals(fileName)) {
				f.delete();
			}
		}
	}

	public static boolean listFiles(String folder, ArrayList<String> names, ArrayList<File> files) {
		boolean success = false;
		File file = new File(folder);
		if (file.exists()) {
			for (File filePath : file.listFiles()) {
				files.add(filePath);
				names.add(FileUtils.getFileNameWithoutExtension(filePath.getName()));
				success = true;
			}
		}
		return success;
	}

}
