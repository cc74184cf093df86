/*
 * Converts between bitmaps, JPEG Base64 text and files, and shrinks images either by subsampled
 * decoding or by scaling to fit a box.
 */
package com.pribefen.ybytv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	public static String bitmap2base64(Bitmap bitmap) {
		return bitmap2base64(bitmap, 100);
	}

	// JPEG at the given quality, Base64 text; null for no bitmap
	public static String bitmap2base64(Bitmap bitmap, int quality) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Base64.DEFAULT inserts line breaks into the text.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap base642bitmap(String base64) {
		if (base64 == null || base64.length() == 0)
			return null;
		byte[] b = Base64.decode(base64, Base64.DEFAULT);
		// Null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Write errors are only printed; the stream is closed in finally either way.
	 */
	public static void base642file(String base64, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(Base64.decode(base64, Base64.DEFAULT));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	// decodes the file subsampled so that it is not much larger than w x h
	public static Bitmap getSmallBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving still leaves at least w x h: a 4000x3000 file with w
		// 800 and h 600 gives 2, then 4 (1000x750), and stops there because 500 < 800.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	// scales to fit inside w x h, keeping the aspect ratio
	public static Bitmap scale(int w, int h, Bitmap bitmap) {
		// The smaller ratio wins, e.g. 200x100 into 100x100 gives f 0.5 and 100x50; Math.max keeps
		// each side at least 1 px.
		float f = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
				Math.max(1, Math.round(bitmap.getHeight() * f)), true);
	}
}
