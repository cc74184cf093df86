/*
 * Fetches a bitmap for a URL on a background thread through DownPicUtil, which serves it from the
 * disk cache when it can, and shows it in the given ImageView. The constructor starts the task at
 * once, so each instance runs only one load. A load that yields no bitmap leaves the view as it
 * was.
 */
package com.pribefen.ybytv.utils.downPic;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {
	ImageView imageView;
	DownPicUtil downPic;

	public AsyncImageTask(ImageView imageView, String path) {
		this.imageView = imageView;
		downPic = new DownPicUtil();
		execute(path);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		try {
			bitmap = downPic.getBitmapFromUrl(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (imageView != null && result != null) {
			imageView.setImageBitmap(result);
			imageView.setTag(result);
		}
	}
}
