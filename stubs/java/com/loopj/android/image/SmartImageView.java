// Stand-in for loopj's SmartImageView (no registry serves it), written for this project from its
// callers: an ImageView that loads an image URL on a plain thread and shows it on the main thread,
// or the fallback resource when the load fails.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageView extends ImageView {
	// The latest URL asked for; an older load that ends later is not shown.
	private String url;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Told on the main thread when a load has ended, shown or not.
	public interface OnCompleteListener {
		void onComplete();
	}

	public void setImageUrl(String url, Integer fallbackResource) {
		setImageUrl(url, fallbackResource, null);
	}

	public void setImageUrl(final String url, final Integer fallbackResource, final OnCompleteListener listener) {
		this.url = url;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(10000);
					try {
						b = BitmapFactory.decodeStream(c.getInputStream());
					} finally {
						c.disconnect();
					}
				} catch (Exception e) {
					Log.w("SmartImageView", url + ": " + e);
				}
				final Bitmap bitmap = b;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url != SmartImageView.this.url) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
						if (listener != null) {
							listener.onComplete();
						}
					}
				});
			}
		}).start();
	}
}
