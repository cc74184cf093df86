/*
 * Fetches a bitmap through DownPicUtil off the main thread. On the main thread it shows the bitmap
 * in the ImageView and resizes the view to the requested width, with a height scaled by the view's
 * measured proportions. A static helper also resolves a content URI to a file path by querying the
 * content resolver for the media DATA column.
 */
package com.pribefen.ybytv.utils.downPic;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AsyncImageTaskSC extends AsyncTask<String, Integer, Bitmap> {
	ImageView imageView;
	int width;
	Bitmap bitmap;
	DownPicUtil downPic;

	public AsyncImageTaskSC(ImageView imageView, int width, String path) {
		this.imageView = imageView;
		this.width = width;
		downPic = new DownPicUtil();

		// The task starts as soon as it is built, and an AsyncTask can run only once, so a new
		// instance is needed for each load.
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
			// Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the measured size follows the
			// bitmap just set rather than the parent's limits.
			imageView.measure(0, 0);
			int iwidth = imageView.getMeasuredWidth();
			int iheight = imageView.getMeasuredHeight();
			// When the view measures zero by zero its layout parameters are left unchanged.
			if (iwidth == 0 && iheight == 0) {

			} else {
				// keep the image's aspect ratio at the requested width
				int width = this.width;
				// The height is scaled to keep the measured proportions: a requested width of 300
				// and a measured 200x100 give 300*100/200 = 150, and integer division drops any
				// remainder.
				int height = this.width * iheight / iwidth;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
				imageView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Reads the DATA column of the first row that the query returns and closes the cursor before
	 * returning. getColumnIndexOrThrow throws if the projection does not include that column.
	 */
	public static String getFilePathFromUri(Context context, Uri uri,
			String[] proj, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor actualimagecursor = context.getContentResolver().query(uri, proj,
				selection, selectionArgs, sortOrder);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		actualimagecursor.close();
		return img_path;
	}
}
