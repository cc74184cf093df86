/*
 * Renders text as a QR code bitmap: ZXing encodes the content into a bit matrix, and each set
 * module becomes an opaque black pixel and each clear one an opaque white pixel in an ARGB_8888
 * bitmap.
 */
package com.pribefen.ybytv.sweep;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class EncodingHandler {

	/**
	 * A black-on-white QR code of content, size px square.
	 */
	public static Bitmap createQRCode(String content, int size, Context context) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: pixel (x, y) sits at y * w + x.
				pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
