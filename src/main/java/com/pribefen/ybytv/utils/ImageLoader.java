package com.pribefen.ybytv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

// Loads network images into ImageViews through universal-image-loader (set up in MyApplication);
// back(true/false) reports whether the image arrived.
public class ImageLoader {
	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						back(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						back(false);
					}
				});
	}

	// the activity was for posting to the UI thread; the image loader already calls back there
	public void UpdateImageViewWitd(String url, ImageView imageView, Activity activity) {
		DisplayImage(url, imageView);
	}

	public void back(boolean imageLoaded) {
	}
}
