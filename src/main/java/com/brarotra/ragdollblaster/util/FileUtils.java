/*
 * Helpers for names and directories: strip the folder and extension from a path, delete every file
 * in a folder whose base name matches, and list a folder into parallel lists of files and base
 * names.
 */
package com.brarotra.ragdollblaster.util;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {
	public static String getFileNameWithoutExtension(String filePath) {
		// For "dir/photo.png" this returns "photo"; for "a.b/file" the last dot comes before the
		// name, so end moves to the length and the result is "file".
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
		File directory = new File(directoryName);
		if (!directory.exists()) {
			return;
		}
		File[] files = directory.listFiles();
		for (File f : files) {
			// Extensions are ignored, so asking for "head" deletes both "head.png" and "head.jpg".
			if (getFileNameWithoutExtension(f.getName()).equals(fileName)) {
				f.delete();
			}
		}
	}

	public static boolean listFiles(String folder, ArrayList<String> names, ArrayList<File> files) {
		boolean success = false;
		File directory = new File(folder);
		if (directory.exists()) {
			for (File child : directory.listFiles()) {
				files.add(child);
				names.add(FileUtils.getFileNameWithoutExtension(child.getName()));
				// True only when at least one child was added; a missing or empty folder gives
				// false and leaves both lists unchanged.
				success = true;
			}
		}
		return success;
	}

}
