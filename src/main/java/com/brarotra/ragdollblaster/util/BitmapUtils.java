/*
 * Decodes an image stream into a square bitmap, turning pixels whose lowest byte equals a given
 * value transparent before scaling. It also saves a bitmap as a PNG under a fixed heads folder,
 * and offers the byte test used for the transparency match.
 */
package com.brarotra.ragdollblaster.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {
	public static Bitmap decodeTransparentBitmap(InputStream input, int alpha, int targetSize) {
		Bitmap bitmap = BitmapFactory.decodeStream(input);
		try {
			input.close();
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null)
			return null;

		// The packed color ints are copied out so each pixel can be tested and replaced before a
		// new bitmap is built from the array.
		int[] pixelArray = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixelArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

		for (int i = 0; i < pixelArray.length; ++i) {
			// For example, a pixel of 0xFF00FF80 matches a value of 0x80, since only the low byte
			// is compared.
			if (isSameAlpha(pixelArray[i], alpha)) {
				pixelArray[i] = Color.TRANSPARENT;
			}
		}

		bitmap = Bitmap.createBitmap(pixelArray, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Width and height are both forced to targetSize without filtering, so a non-square source
		// is stretched.
		bitmap = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, false);
		return bitmap;
	}

	/**
	 * Saves the bitmap as the head's PNG, and reports whether it was written.
	 */
	public static boolean saveHeadBitmap(Bitmap bitmap, String fileName) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 75 for this format.
		bitmap.compress(Bitmap.CompressFormat.PNG, 75, baos);
		byte[] dataArray = baos.toByteArray();

		try {
			File file = new File("/sdcard/myhero/heads/" + fileName + ".png");
			// Deleting and recreating the file makes the new data replace any earlier head of the
			// same name; any IOException gives false.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(dataArray);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// Compares only the lowest byte of both values
	public static boolean isSameAlpha(int testPixel, int alpha) {
		// Shifting left by 24 drops the upper three bytes, so 0x12345678 becomes 0x78000000 before
		// the comparison.
		return testPixel << 24 == alpha << 24;
	}

}
