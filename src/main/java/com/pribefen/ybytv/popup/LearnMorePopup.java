/*
 * Shows a dimmed full-screen popup whose centered panel holds a heading and a WebView loading a
 * tips page for the given Tips entry. getPopup stores the anchor, the Tips and the context, builds
 * the window through initPopuptWindow and shows it centered. The back button closes the popup on
 * click. Because focus stays on that button, its key listener turns D-pad up and down into WebView
 * scrolling. The window field and onDestroy are static, so the most recently built popup is the
 * one closed.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.Tips;

public class LearnMorePopup implements OnClickListener, OnKeyListener {

	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	public static PopupWindow mPopupWindow;
	Context context;
	EditText et;
	View view;
	WebView webView;
	private View bar_loading, load_error;
	
	Tips learnMore;
	private TextView keyTxt;

	/** 初始化popupwindows数据 */
	public void initPopuptWindow() {

		// context must be an Activity, because the screen size below is read through a cast to
		// Activity.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		LinearLayout popupWindow = (LinearLayout) layoutInflater.inflate(R.layout.learn_more_layout, null);
		// 初始化popwindos控件
		webView = (WebView)popupWindow.findViewById(R.id.webView);
		keyTxt = (TextView)popupWindow.findViewById(R.id.keyTxt);
		bar_loading = popupWindow.findViewById(R.id.bar_loading);
		load_error = popupWindow.findViewById(R.id.load_error);
		
		
		// With a null Tips the heading is left as inflated and no URL is loaded.
		if(learnMore!=null){
			keyTxt.setText(learnMore.getKeyTxt());
			// Page finish hides only the loading bar; a load error swaps the WebView for the error
			// view and hides the loading bar too.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					bar_loading.setVisibility(View.GONE);

				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					webView.setVisibility(View.GONE);
					bar_loading.setVisibility(View.GONE);
					load_error.setVisibility(View.VISIBLE);
				}
			});
			
			// The Tips tab id is appended as the tabId query parameter.
			String url = "http://www.tips-host.example/webPages/TvTips.aspx?tabId="+learnMore.getTabId();
			webView.loadUrl(url);
		}
		
		
	
		Button back = (Button)popupWindow.findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setOnKeyListener(this);
		
		
		mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
	
		
		
		// The first child of the root gets two thirds of the screen width and three quarters of
		// its height, centered; on a 1920 by 1080 screen that is 1280 by 810 pixels, with integer
		// division dropping any remainder.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth*2/3, mScreenHeight*3/4);
		params.gravity = Gravity.CENTER;
		(popupWindow.getChildAt(0)).setLayoutParams(params);
		
		
		
		// The root fills the screen with a dimmed backdrop around the sized child.
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mPopupWindow.setTouchable(false);
	}

	/**
	 * Plays a raw resource once and releases the player when playback completes; an
	 * IllegalStateException from creation or start is swallowed.
	 */
	public void startplay(int id) {
		try {
			MediaPlayer mPlayer = MediaPlayer.create(context, id);
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mPlayer.start();
		} catch (IllegalStateException e) {

		}

	}

	/**
	 * Static so onClick can call it; it closes whichever window was built last and clears the
	 * field, so a second call does nothing.
	 */
	public static void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}


	/**
	 * initPopuptWindow must run before showAtLocation because it creates the window being shown.
	 */
	public void getPopup(Context cont, View et, Tips learnMore) {
		this.view = et;
		this.learnMore = learnMore;
		this.context = cont;
		initPopuptWindow();
		mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is handled; it closes the popup.
		case R.id.back:
			onDestroy();
			break;
		}
	}
	  
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = true;
        // Only key-down scrolls, 50 px per press. Down
        // scrolling stops once scrollY reaches the content height less the view height. Left and
        // right are consumed so focus stays put; other keys pass through.
        int scY = webView.getScrollY();  
        // Example: content height 2000 at scale 1.5 gives 3000; with a WebView 810 pixels tall,
        // down presses scroll while scrollY is below 2190.
        int height =(int) (webView.getContentHeight() * webView.getScale());  
        // Up and down are consumed on key-down and key-up even when no scroll happens, so focus
        // never leaves the back button through them.
        switch(keyCode){  
        case KeyEvent.KEYCODE_DPAD_UP:  
            if(scY>0 && event.getAction()==KeyEvent.ACTION_DOWN){  
                webView.scrollBy(0, -50);  
            }  
            break;  
  
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if(scY<height-webView.getHeight() && event.getAction()==KeyEvent.ACTION_DOWN){  
                webView.scrollBy(0, 50);  
            }  
            break;  
        case KeyEvent.KEYCODE_DPAD_LEFT:
          
            break;  
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            break;  
        default:
            flag = false;  
  
        }  
		return flag;
	}
}
