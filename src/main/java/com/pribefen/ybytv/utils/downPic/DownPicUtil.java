/*
 * Maps each image URL to a file in a "cache" directory under the application's cache dir, named by
 * the URL's MD5 plus the URL's extension, and uses that file when it exists. getImageURI copies
 * the raw response into that file and returns a file URI. getBitmapFromUrl decodes the cached file
 * or the downloaded stream, then writes the decoded bitmap back as PNG on a separate thread. Both
 * methods derive the same file name, so a file written by one is found by the other.
 */
package com.pribefen.ybytv.utils.downPic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.utils.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 更新图像
 */
public class DownPicUtil {
	/**
	 * A field initializer runs before the constructor body, so the directory path is already set
	 * when the constructor checks for it.
	 */
	File cache = new File(MyApplication.cashDir, "cache");// 尽量用SD卡内部存储

	/**
	 * Creates the cache directory when it is missing. The mkdirs result is only logged.
	 */
	public DownPicUtil() {
		if (!cache.exists()) {
			boolean s= cache.mkdirs();
			Log.i("DownPicUtil", "创建文件"+s);
		}
	}

	/**
	 * 下载
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public Uri getImageURI(String path) throws Exception {
		Uri uri = null;
		int dot = path.lastIndexOf(".");
		String name = MD5.getMD5(path) + (dot > path.lastIndexOf("/") ? path.substring(dot) : "");
		File file = new File(cache, name);
		// A cached file is returned as it is, with no check of its content.
		if (file.exists()) {
			uri = Uri.fromFile(file);
		} else {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setReadTimeout(60 * 1000);
			// 设置请求类型为Get类型
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// 判断请求Url是否成功
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = inStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					// fos is set to null only after a full copy and close. The finally block
					// treats a non-null fos as an interrupted copy and deletes the partial file,
					// so a later call does not take it as cached.
					fos.close();
					fos = null;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
						file.delete();
					}
					inStream.close();
				}
				uri = Uri.fromFile(file);
			}
		}
		// Returns null for a response other than 200. Errors from connecting or from reading the
		// stream propagate to the caller.
		return uri;
	}

	/**
	 * 从url获取.如果缓存了就从cache 拿
	 * 
	 * @param url
	 *            SD上 cache 文件夹的标示
	 * @return 返回获取到的bitmap。
	 * @throws Exception
	 */
	Bitmap getBitmapFromUrl(String url) throws Exception {
		int dot = url.lastIndexOf(".");
		// Uses the same naming rule as getImageURI.
		String name = MD5.getMD5(url) + (dot > url.lastIndexOf("/") ? url.substring(dot) : "");
		File file = new File(cache, name);

		Bitmap bitmap = null;
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			// A garbage collection is requested before each full-size decode, since inSampleSize
			// is 1.
			System.gc();
			bitmap = BitmapFactory.decodeFile(cache + "/" + name, options);
			// A cached file that cannot be decoded falls through to a fresh download, and the new
			// bitmap is written over that file.
			if (bitmap != null) {
				return bitmap;
			}
		}

		// Download errors are printed and swallowed, so this part never throws despite the throws
		// clause. The method then returns whatever was decoded, usually null.
		try {
			URL bitmapUrl = new URL(url);

			URLConnection conn = bitmapUrl.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;

			InputStream in = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			// The write to disk happens asynchronously, so the bitmap is returned before the PNG
			// exists. A null bitmap is skipped inside the runnable.
			cacheBitmapToDisk(file, bitmap);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 将bitmap写到sd卡。在子线程中处理了。
	 * 
	 * @param file
	 *            SD 卡cache文件夹中的 标识
	 * @param bitmap
	 */
	private void cacheBitmapToDisk(final File file, final Bitmap bitmap) {
		// Each call creates its own single-thread executor for one write.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				BufferedOutputStream ostream = null;
				if (bitmap != null) {
					try {
						ostream = new BufferedOutputStream(
								new FileOutputStream(file));
						// The bitmap is always saved as PNG, whatever extension the file name
						// carries. PNG is lossless, so the quality value 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (ostream != null) {
							try {
								ostream.flush();
								ostream.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Timeouts are in milliseconds, 100 s for reads and 10 s for connects, and only
	 * getBitmapFromUrl uses them. getImageURI sets its own 6 s and 60 s.
	 */
	private static final int READ_TIMEOUT = 100000;

	private static final int CONNECT_TIMEOUT = 10000;
}
