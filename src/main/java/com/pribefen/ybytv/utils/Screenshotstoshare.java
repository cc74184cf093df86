/*
 * Captures the current activity's window as a bitmap, keeps it and a base64 string of it in
 * fields, and opens Android share choosers. GetandSaveCurrentImage reads the window's decor view
 * into Bmp and encodes it into base64_avatar. SharePhoto attaches a file chosen from url, or the
 * external storage directory when url is not set, as an image stream. shareMsg sends text only.
 * All of them use the Activity given to the constructor for its window, resources, title and
 * startActivity.
 */
package com.pribefen.ybytv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.pribefen.ybytv.R;

import java.io.File;

/**
 * 截屏分享 
 */
public class Screenshotstoshare {

	/**
	 * Path of the file that SharePhoto attaches; when it is null the external storage directory is
	 * used instead.
	 */
	private String url;
	private Activity context;
	/**
	 * Base64 text of the last capture, written by GetandSaveCurrentImage.
	 */
	private String base64_avatar;
	private Bitmap Bmp;
	public Screenshotstoshare(Activity context){
		this.context = context;
	}
	
	/**
	 * 图片路径
	 * @return
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Activity getContext() {
		return context;
	}
	public void setContext(Activity context) {
		this.context = context;
	}
	
	/**
	 * 截取图片
	 * base64格式
	 * @return
	 */
	public String getBase64_avatar() {
		return base64_avatar;
	}
	public void setBase64_avatar(String base64_avatar) {
		this.base64_avatar = base64_avatar;
	}

	/**
	 * 截屏
	 * 并转换为base64格式
	 */
	public boolean GetandSaveCurrentImage() {
		// 1.构建Bitmap
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();

		Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        View decorview = context.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        // Bmp ends up as the decor view's drawing cache, which covers the whole window, not only
        // the activity's content view.
        Bmp = decorview.getDrawingCache();
        
        // The encoded text is kept in a field so callers can read it with getBase64_avatar after
        // this call returns.
        base64_avatar = BitmapUtil.bitmap2base64(Bmp, 100);

        // Reports failure when encoding produced null.
        return base64_avatar==null||base64_avatar==""?false:true;
	}

	public Bitmap getBmp() {
		return Bmp;
	}

	public void setBmp(Bitmap bmp) {
		Bmp = bmp;
	}

	/**
	 * 获取SDCard的目录路径功能
	 */	
	private String getSDCardPath(){
		String sdcardPath = "";
		// Returns an empty string unless external storage is mounted.
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdcardExist)
		{		
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		}
		
		return sdcardPath;
	}
	/**
	 * 分享功能
	 */
	public void SharePhoto(String str) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		File file = null;
		if(url!=null&&url!=""){
			file = new File(url);
		}else{
			file = new File(getSDCardPath());
		}
		// The stream extra is a file: URI built from the chosen path.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		shareIntent.setType("image/jpeg");
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,context.getResources().getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT,str);
		shareIntent.putExtra("Kdescription",str);
		// NEW_TASK lets the chooser start from this context, and the grant flag lets the receiving
		// app read the URI.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		// The chooser dialog is titled with the activity's title.
		context.startActivity(Intent.createChooser(shareIntent,
				context.getTitle()));
	}
	
	@SuppressLint("InlinedApi")
	public void shareMsg(String msgTitle, String msgText,
            String imgPath) {
Intent intent = new Intent(android.content.Intent.ACTION_SEND);
intent.putExtra(Intent.EXTRA_SUBJECT,context.getResources().getString(R.string.app_name));
intent.putExtra(Intent.EXTRA_TEXT, msgText);
intent.setType("text/plain");
intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
context.startActivity(Intent.createChooser(intent,
context.getTitle()));

}
}
