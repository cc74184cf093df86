/*
 * Builds a horizontally scrolling screen of item tiles from a ChangeSquare's item list, placing
 * each tile and a matching highlight frame at coordinates scaled by the screen height, and plays a
 * looping video playlist inside video tiles. The constructor does all of the building; getScroll
 * hands the finished scroll view to a host layout, and subclasses handle clicks on non-video tiles
 * through onClickListener. Focus, key and click listeners on every tile drive the highlight
 * animation, manual scrolling and play/pause, while handleMessage lets the host pause, resume or
 * hand off playback when the visible page changes. Below SDK 50 a Vitamio VideoView plays the
 * list; otherwise a platform MediaPlayer draws into the SurfaceView's holder. Both paths share
 * videoindex, ready, playError and forcedToSuspend, and there is only one set of video fields, so
 * with several video items the last one built owns them.
 */
package com.peldanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribefen.ybytv.MainActivity3;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.videoview.VitamoVideoViewActivity;
import com.pribefen.ybytv.models.ChangeSquare;
import com.pribefen.ybytv.models.MenueSet;
import com.pribefen.ybytv.myview.RoundSmartImageView;
import com.pribefen.ybytv.utils.TimeHelper;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import io.vov.vitamio.widget.DefaultDisplayImageInterface;
import io.vov.vitamio.widget.VideoView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

public abstract class MainScreen3 implements OnFocusChangeListener,
		OnKeyListener, Handler.Callback {
	private SurfaceHolder surfaceholder;
	// 主handler
	public Handler handler;
	public Timer timer;
	FrameLayout.LayoutParams paramsChild;
	Activity context;
	HorizontalScrollView scroll;
	ArrayList<MenueSet> menueList;
	LinearLayout.LayoutParams scrollParams;
	FrameLayout frameLayout;
	LinearLayout.LayoutParams frameParame;
	FrameLayout vf;
	MediaPlayer mediaPlayer;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	String[] videos;
	SurfaceView videoView;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	private int mVideoLayout = VIDEO_LAYOUT_SCALE;
	ImageView imageview;
	ImageView progress;
	ImageView playorpause;
	/**
	 * Replaced again in the constructor; it holds video layouts and is not filled by the code
	 * here.
	 */
	ArrayList<FrameLayout> vflist = new ArrayList<FrameLayout>();
	/**
	 * Highlight frames in the same order as the tiles, so a tile with view id n uses entry n-1;
	 * onFocusChange depends on this order.
	 */
	ArrayList<FrameLayout> beijingflist = new ArrayList<FrameLayout>();
	int mSurfaceViewWidth;
	int mSurfaceViewHeight;
	int width, height;
	private int HeightStatus=0;
	String qrCode=null;
	
	/**
	 * Position in videos; it is wrapped with %= before each use, so it can grow without bounds
	 * between plays.
	 */
	int videoindex;
	/**
	 * Millisecond position saved by the platform MediaPlayer path when the surface is destroyed or
	 * a double click opens full screen.
	 */
	int playPosition;
	/**
	 * Delay before the platform path hides the loading spinner and, in the Vitamio path, before a
	 * failed entry is retried; after any error it stays 2000.
	 */
	int duringTime=1000;
	/**
	 * True only between a player's onPrepared and the next play or play21 call; focus loss and
	 * message 3 check it before touching playback.
	 */
	boolean ready=false;
	/**
	 * Set by errors or message 4 so that the next onPrepared seeks to a saved position before
	 * starting.
	 */
	boolean playError=false;
	/**
	 * Last arrow key pressed on a tile: 1 up, 2 down, 3 left, 4 right; it is left unchanged by
	 * other keys.
	 */
	int flagkey=0;
	/**
	 * Played on the video tile when it is focused and its video becomes ready.
	 */
	MyAnimation myAn = new MyAnimation(50, 0);
	/**
	 * Played on a tile and its highlight frame when the tile gains focus; myAnimationExit plays
	 * when it loses focus.
	 */
	MyAnimation myAnimation = new MyAnimation(50, 100);
	MyAnimationExit myAnimationExit = new MyAnimationExit(50, 100);
	/**
	 * Receives getLocationOnScreen output; only the first two slots are filled, and only the x
	 * value is read.
	 */
	int[] location = new int[4];
	int x1, y1, x2, y2;
	/**
	 * Index of this screen among the host activity's pages; playback only starts or resumes while
	 * the host's current index equals it.
	 */
	int mainPageIndex;
	

	// 目录页屏高
	public int scrollHeight;
	FrameLayout.LayoutParams paramsParent;

	/**
	 * Layer holding the highlight frames; it is added after the content layer so frames draw on
	 * top of the tiles.
	 */
	FrameLayout kuangLayout;
	/**
	 * Layer holding the item tiles themselves.
	 */
	FrameLayout neirongLayout;
	FrameLayout frameLayoutItems;
	ChangeSquare cs;
	FrameLayout kuangItems;

	/**
	 * Act must be the host activity's class because later casts to MainActivity3 and the
	 * MyApplication cast depend on it.
	 */
	public MainScreen3(Activity act,ChangeSquare cs,int Height) {
		vflist = new ArrayList<FrameLayout>();
		beijingflist = new ArrayList<FrameLayout>();
		this.cs = cs;
		context = act;
		this.handler = new Handler(this);
		initImageLoader();
		application=(MyApplication) context.getApplication();
		// 获取当前 屏幕尺寸
		DisplayMetrics dm;
		dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		int zheight = dm.heightPixels;
		scrollHeight=zheight* 7 / 9;

		// Returning 0 stops the scroll view from scrolling by itself when a child gains focus;
		// onFocusChange scrolls it manually instead.
		scroll = new HorizontalScrollView(act){
			@Override
			protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
				return 0;
			}
		};
		
		scroll.setFocusable(false);
		menueList = cs.getMenueList();
		scrollParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(scrollParams);
		frameLayout = new FrameLayout(act);
		frameParame = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, scrollHeight);
		// The outer layout keeps the wrap-content width given here, while the next params object,
		// with a 150-pixel right margin, is shared by both inner layers.
		frameLayout.setLayoutParams(frameParame);
		frameParame = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, scrollHeight);
		frameParame.rightMargin = 150;
		kuangLayout = new FrameLayout(act);
		kuangLayout.setLayoutParams(frameParame);

		neirongLayout = new FrameLayout(act);
		neirongLayout.setLayoutParams(frameParame);
		
		scroll.addView(frameLayout);
		scroll.setHorizontalScrollBarEnabled(false);
		
		// Each item yields one tile chosen by its item type (7 video, 8 account, 9 purse, 13 QR
		// code, anything else a plain image) and one highlight frame.
		for (int i = 0; i < menueList.size(); i++) {
			if(menueList.get(i).getItemType()==7){
				// Every type-7 item overwrites the shared video fields, so only the last video
				// item built keeps control of playback.
				frameLayoutItems = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.video_view_layout, null);
				 videos = menueList.get(i).getItemVideos().split(";");
				videoView = (VideoView) frameLayoutItems.findViewById(R.id.videoview);
				 imageview = (ImageView) frameLayoutItems.findViewById(R.id.imageview);
				imageLoader.displayImage("http://www.portal.example/"+menueList.get(i).getItemIcons()[0], imageview, options1);//显示图片    
				progress = (ImageView) frameLayoutItems.findViewById(R.id.progress);
				playorpause = (ImageView) frameLayoutItems.findViewById(R.id.playorpause);
				// The progress view's background must be an AnimationDrawable or this cast throws;
				// starting it runs the loading spinner.
				final AnimationDrawable animationDrawable = ( AnimationDrawable ) progress.getBackground();//获取图片
				animationDrawable.start();//播放动画
				// The tile is stored on the progress view so onPrepared can later find,
				// focus-check and animate the tile that holds this video.
				progress.setTag(frameLayoutItems);
				// Posted rather than run at once, so the default background and visibility are
				// applied on a later pass of the UI thread's message loop.
				videoView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						((View)videoView.getParent()).setBackgroundResource(R.drawable.videoview_default_bg);
						videoView.setVisibility(VideoView.VISIBLE);
					}
				},0);
				// Below SDK 50 the Vitamio VideoView plays directly; otherwise playback waits for
				// the surface to exist and then uses a platform MediaPlayer.
				if (android.os.Build.VERSION.SDK_INT < 50) {
				// Starts the list at the current index, wrapping it first; with three videos and
				// an index of 3 the %= turns it into 0.
				play(videos[videoindex %= videos.length]);
				((VideoView)videoView).setBufferSize(50*1024);
				((VideoView)videoView).setVideoQuality(16);
				((VideoView)videoView).defaultDisplayImage(new DefaultDisplayImageInterface() {
					@Override
					public void defaultDisplayImage() {
						if(imageview!=null){
						imageview.setVisibility(ImageView.VISIBLE);
						}
						if(progress!=null){
						progress.setVisibility(ImageView.VISIBLE);
						}
					}
				});
				}else{
					// The holder is kept in a field because play21 hands it to the MediaPlayer as
					// its display.
					holder = videoView.getHolder(); // SurfaceHolder 是SurfaceView的控制接口
					holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					holder.addCallback(new SurfaceHolder.Callback() {
						
						@Override
						public void surfaceDestroyed(SurfaceHolder holder) {//surfaceView销毁的时候储存视频播放状态
							Log.e("VideoViewActivity","surfaceDestroyed");
							try {
								if (mediaPlayer != null && mediaPlayer.isPlaying()) {
									playPosition = mediaPlayer.getCurrentPosition();
									mediaPlayer.pause();
									mediaPlayer.stop();
									mediaPlayer.reset();
									mediaPlayer.release();
									mediaPlayer = null;
								} else if (mediaPlayer != null) {
									mediaPlayer.stop();
									mediaPlayer.reset();
									mediaPlayer.release();
									mediaPlayer = null;
								}
							} catch (Exception e) {
								e.printStackTrace();
								mediaPlayer = null;
							}
						}
						
						@Override
						public void surfaceCreated(SurfaceHolder holder) {
							Log.e("VideoViewActivity","surfaceCreat\ted");
							if(imageview!=null){
								imageview.setVisibility(ImageView.VISIBLE);//显示缩略图
								}
							play21(videos[videoindex %= videos.length]);
						}
						
						@Override
						public void surfaceChanged(SurfaceHolder holder, int format, int width,
								int height) {
							Log.e("VideoViewActivity","surfaceChanged");
						}
					});
				}
			}else if(menueList.get(i).getItemType()==8){
				frameLayoutItems = (FrameLayout) LayoutInflater.from(
						context).inflate(R.layout.personnal_information_layout, null);
				imageView = (SmartImageView) frameLayoutItems.findViewById(R.id.imageview);
				tv=(TextView) frameLayoutItems.findViewById(R.id.itemTitle);
				tv.setText(menueList.get(i).getItemTitle());
				//图片拉伸适应
				imageView.setScaleType(ScaleType.FIT_XY);
				LinearLayout loggedIn=(LinearLayout) frameLayoutItems.findViewById(R.id.loggedIn);
				// An empty phone number is treated as logged out: the first icon is shown and the
				// account panel hidden; otherwise the second icon is used, so such items need two
				// icons.
				if(TextUtils.isEmpty(MyApplication.instance.user.getTel())){
					imageLoader.displayImage("http://www.portal.example/"+menueList.get(i).getItemIcons()[0], imageView, options);
					loggedIn.setVisibility(LinearLayout.GONE);
				}else{
					loggedIn.setVisibility(LinearLayout.VISIBLE);
					imageLoader.displayImage("http://www.portal.example/"+menueList.get(i).getItemIcons()[1], imageView, options);
					RoundSmartImageView avatar=(RoundSmartImageView) frameLayoutItems.findViewById(R.id.avatar);
					TextView nicheng=(TextView) frameLayoutItems.findViewById(R.id.nicheng);
					TextView loginTimes=(TextView) frameLayoutItems.findViewById(R.id.loginTimes);
					// Without an avatar path a default picture is chosen by gender, where 1
					// selects the man icon and any other value the woman icon.
					if(TextUtils.isEmpty(MyApplication.instance.user.getAvatar())){
					    if(application.user.getGender()==1){
					     avatar.setImageResource(R.drawable.icon_man);
					    }else{
					     avatar.setImageResource(R.drawable.icon_woman);
					    }
					}else{
						avatar.setImageUrl("http://www.portal.example/"+MyApplication.instance.user.getAvatar(),2);
					}
					nicheng.setText("账户："+MyApplication.instance.user.getId());
					loginTimes.setText("第"+MyApplication.instance.user.getLoginNum()+"次登录医帮一");
				}
			}else if(menueList.get(i).getItemType()==9){
				frameLayoutItems  = (FrameLayout) LayoutInflater.from(
						context).inflate(R.layout.my_purse_layout, null);
				imageView = (SmartImageView) frameLayoutItems.findViewById(R.id.imageview);
				tv=(TextView) frameLayoutItems.findViewById(R.id.itemTitle);
				tv.setText(menueList.get(i).getItemTitle());
				//图片拉伸适应
				imageView.setScaleType(ScaleType.FIT_XY);
				imageLoader.displayImage("http://www.portal.example/"+menueList.get(i).getItemIcons()[0], imageView, options);
			}else if(menueList.get(i).getItemType()==13){
				frameLayoutItems  = (FrameLayout) LayoutInflater.from(
						context).inflate(R.layout.item_aboutus_layout, null);
				imageView = (SmartImageView) frameLayoutItems.findViewById(R.id.imageview);
				tv=(TextView) frameLayoutItems.findViewById(R.id.itemTitle);
				tv.setText(menueList.get(i).getItemTitle());
				//图片拉伸适应
				imageView.setScaleType(ScaleType.FIT_XY);
				ImageView qrcode=(ImageView) frameLayoutItems.findViewById(R.id.qrcode);
				// The QR image address carries the user id, the app version id and today's date as
				// yyMMdd, so the loaded image changes from one day to the next.
				String url="http://www.portal.example/Webservice/UserData.asmx/CerateQRcode2?uid="+application.user.getId()+"&appId=13&appVersionCode="+application.versionM.getVid()+"&date="+TimeHelper.Calendar2String(Calendar.getInstance(), "yyMMdd");
				imageLoader.displayImage(url, qrcode, options);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageLoader.displayImage("http://www.portal.example/"+menueList.get(i).getItemIcons()[0], imageView, options);
			}else{
				frameLayoutItems  = (FrameLayout) LayoutInflater.from(
						context).inflate(R.layout.imageview_item_layout, null);
				imageView = (SmartImageView)frameLayoutItems.getChildAt(0);
				tv=(TextView) frameLayoutItems.getChildAt(1);
				tv.setText(menueList.get(i).getItemTitle());
				//图片拉伸适应
				imageView.setScaleType(ScaleType.FIT_XY);
				imageLoader.displayImage("http://www.portal.example/"+menueList.get(i).getItemIcons()[0], imageView, options);
			}
			
			// Item coordinates are fractions of scrollHeight; with scrollHeight 840, x1 0.1 and x2
			// 0.6 give pixels 84 and 504 and a tile 420 pixels wide.
			x1 = (int) ((menueList.get(i).getX1()) * scrollHeight);
			y1 = (int) ((menueList.get(i).getY1()) * scrollHeight);
			x2 = (int) ((menueList.get(i).getX2()) * scrollHeight);
			y2 = (int) ((menueList.get(i).getY2()) * scrollHeight);

			paramsParent = new FrameLayout.LayoutParams(
					x2 - x1, y2 - y1);
			// The last two tiles get a 100-pixel right margin, which adds room past the last tile
			// at the end of the scrollable width.
			if (i == menueList.size() - 1||i == menueList.size() - 2) {
				paramsParent.setMargins(x1, y1, 100, 0);
			} else {
				paramsParent.setMargins(x1, y1, 0, 0);
			}
			// Ids start at 1 so onFocusChange can subtract 1 to find the matching highlight frame.
			frameLayoutItems.setId(i+1);
			frameLayoutItems.setLayoutParams(paramsParent);		
			frameLayoutItems.setOnClickListener(onclick);
			
			frameLayoutItems.setOnFocusChangeListener(this);
			frameLayoutItems.setOnKeyListener(this);
			frameLayoutItems.setFocusable(true);
			//设置tag
			frameLayoutItems.setTag(R.id.tag_Three, menueList.get(i).getItemData());
			frameLayoutItems.setTag(R.id.tag_Four, menueList.get(i).getItemType());
			frameLayoutItems.setTag(R.id.tag_Five, menueList.get(i).getItemIcons()[0]);
			frameLayoutItems.setTag(R.id.tag_Six, videoView);
			neirongLayout.addView(frameLayoutItems);

			kuangItems= (FrameLayout) LayoutInflater.from(
					context).inflate(R.layout.kuang_layout, null,false);
			// The frame is larger than the tile by spaceing and shifted back by half of it, plus 3
			// pixels up; with spaceing 20 a tile at x 84 gets a frame 20 pixels wider starting at
			// x 74.
			int spaceing = act.getResources().getDimensionPixelSize(R.dimen.resourcesKuang_spaceing);
			paramsParent = new FrameLayout.LayoutParams(
					x2 - x1+spaceing, y2 - y1+spaceing);
			if (i == menueList.size() - 1) {
				paramsParent.setMargins(x1-spaceing/2, y1-spaceing/2-3, spaceing, 0);
			} else {
				paramsParent.setMargins(x1-spaceing/2, y1-spaceing/2-3, 0, 0);
			}
			kuangItems.setLayoutParams(paramsParent);
			kuangLayout.addView(kuangItems);
			beijingflist.add(kuangItems);
		}

		// Order matters: the content layer is added first and the frame layer second, so frames
		// are drawn above the tiles.
		frameLayout.addView(neirongLayout);
		frameLayout.addView(kuangLayout);
	}
    /**
     * Receives clicks on every tile whose item type is not 7.
     */
    public abstract void onClickListener(View v);
	/**
	 * Both option sets cache in memory and on disk and decode as RGB_565, which uses two bytes per
	 * pixel instead of four; only the first shows a placeholder while loading, for empty addresses
	 * and on failure, while the video thumbnail uses the second.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zymrbg)
				.showImageForEmptyUri(R.drawable.zymrbg)
				.showImageOnFail(R.drawable.zymrbg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))// 图片加载好后渐入的动画时间
				.build();
		options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))// 图片加载好后渐入的动画时间
				.build();
	}
	/**
	 * True after the user paused the video by clicking; message 3 then leaves it paused.
	 */
	boolean clickPause=false;
	/**
	 * While true, prepared players are not started and the play icon is shown; set by a click
	 * pause or message 2, cleared by a click resume or message 3.
	 */
	boolean forcedToSuspend=false;
    private MyApplication application;
	public void play(String filepath) {
		ready=false;
		if(!forcedToSuspend){
			progress.setVisibility(ImageView.VISIBLE);
			videoView.setBackgroundColor(0xff000000);
			playorpause.setVisibility(ImageView.INVISIBLE);
		}else{
			playorpause.setVisibility(ImageView.VISIBLE);
			videoView.setBackgroundColor(0xff000000);
			playorpause.setBackgroundResource(R.drawable.play);
		}
		if (filepath.startsWith("http://")) {
			((VideoView)videoView).setVideoPath(filepath);
			((VideoView)videoView).setOnBufferingUpdateListener(new io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener() {
				
				@Override
				public void onBufferingUpdate(io.vov.vitamio.MediaPlayer mp, int percent) {
					Log.e("onBufferingUpdate", percent + "%");    
					// Above 50 percent buffered the thumbnail and spinner are hidden; if the host
					// shows another page, the video is paused twice, at once and after 150 ms, to
					// stop it playing off screen.
					if(percent>50&&videoView!=null){
						videoView.setBackgroundColor(0x00ff0000);
						imageview.setVisibility(ImageView.GONE);
						progress.setVisibility(ImageView.GONE);
						// 视频开始播放
						try {
							if (videoView != null&&((VideoView)videoView).isPlaying()) {
								playorpause.setVisibility(ImageView.INVISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						//判断是不是第一页，如果不是第一页，设置下首页播放视频的状态
						if(((MainActivity3) context).getCurrIndex()!=mainPageIndex){
							videoView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if (videoView != null) ((VideoView)videoView).pause();
								}
							}, 0);
							videoView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if (videoView != null) ((VideoView)videoView).pause();
								}
							}, 150);
					   }
					}
				}
			});
			Log.e("MainScreen3","prepare");
			// Kept in a local so the error listener can call it to retry.
			final io.vov.vitamio.MediaPlayer.OnCompletionListener next = new io.vov.vitamio.MediaPlayer.OnCompletionListener() {
				
				
				@Override
				public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
					Log.e("MainScreen3","setOnCompletionListener");
					if(videoView!=null){
					// The index is advanced then wrapped; with three videos, index 2 becomes 3 and
					// then 0, so the list loops.
					videoindex++;
					try {
						// Hiding and reshowing the video view before loading the next path resets
						// its display for the new entry.
						videoView.setVisibility(VideoView.INVISIBLE);
					 videoView.setVisibility(VideoView.VISIBLE);
					  ((VideoView)videoView).setVideoPath(videos[videoindex %= videos.length]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				    progress.setVisibility(ImageView.VISIBLE);
					}
				}
			};
			((VideoView)videoView).setOnCompletionListener(next);
			((VideoView)videoView).setOnErrorListener(new io.vov.vitamio.MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
					// The decrement cancels the increment in next, so after duringTime the same
					// entry is loaded again rather than the next one.
					videoindex--;
					duringTime=2000;
					playError=true;
					Log.e("setOnErrorListener", what+"what"+extra);
					// VideoView would only call onCompletion from its error dialog, so the entry is
					// reloaded here after duringTime; true keeps the dialog away.
					if (videoView != null) {
						videoView.postDelayed(new Runnable() {
							@Override
							public void run() {
								next.onCompletion(null);
							}
						}, duringTime);
					}
					return true;
				}
			});
			((VideoView)videoView).setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
					ready=true;
					// Playback only starts while this screen is the host's current page; otherwise
					// the prepared video waits for message 3.
					if(((MainActivity3) context).getCurrIndex()==mainPageIndex){
					if(playError){
						if (videoView != null) {
							((VideoView)videoView).seekTo(application.playPosition);
					}
						playError=false;
					}
					if(!forcedToSuspend){
					if (videoView != null) {
						((VideoView)videoView).start();
					}
					// The tile is animated and raised only when it already has focus, so a video
					// becoming ready does not pull an unfocused tile forward.
					if (((FrameLayout) progress.getTag()).isFocused()) {
						imageview.setVisibility(ImageView.GONE);
						((FrameLayout) progress.getTag()).bringToFront();
						((FrameLayout) progress.getTag()).startAnimation(myAn);
				       }
					}
					Log.e("MainScreen3", "startPlay");
				}
				}
			});
		}
	}

	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only video tiles are handled here; other tiles go to the subclass.
			if((Integer)v.getTag(R.id.tag_Four)==7){
				// A click more than 500 ms after the last one toggles play and pause; a second
				// click within 500 ms falls through and opens full screen. exitTime starts at 0,
				// so the first click always toggles.
				if(System.currentTimeMillis()-exitTime>500){
					exitTime=System.currentTimeMillis();
					if(android.os.Build.VERSION.SDK_INT < 50){
						if (videoView != null) {
						if(((VideoView)videoView).isPlaying()){
							((VideoView)videoView).pause();
							v.findViewById(R.id.playorpause).setBackgroundResource(R.drawable.play);
							clickPause=true;
							forcedToSuspend=true;
						}else{
							((VideoView)videoView).start();
							v.findViewById(R.id.playorpause).setBackgroundResource(R.drawable.pause);
							clickPause=false;
							forcedToSuspend=false;
						}
						}
					
					}else{
						if (mediaPlayer != null) {
							if(mediaPlayer.isPlaying()){
								mediaPlayer.pause();
								v.findViewById(R.id.playorpause).setBackgroundResource(R.drawable.play);
								clickPause=true;
								forcedToSuspend=true;
							}else{
								mediaPlayer.start();
								v.findViewById(R.id.playorpause).setBackgroundResource(R.drawable.pause);
								clickPause=false;
								forcedToSuspend=false;
							}	
						}
					}	
					return;
				}
					// Before leaving for full screen, playback is paused or the platform player
					// released, with its position kept, so two players do not play at once.
					if(android.os.Build.VERSION.SDK_INT < 50){
					if (videoView != null) {
						((VideoView)videoView).pause();
					}
					}else{
						try {
								if (mediaPlayer != null && mediaPlayer.isPlaying()) {
									playPosition = mediaPlayer.getCurrentPosition();
									mediaPlayer.pause();
									mediaPlayer.stop();
									mediaPlayer.reset();
									mediaPlayer.release();
									mediaPlayer = null;
								} else if (mediaPlayer != null) {
									mediaPlayer.stop();
									mediaPlayer.reset();
									mediaPlayer.release();
									mediaPlayer = null;
								}
						} catch (Exception e) {
							e.printStackTrace();
							mediaPlayer = null;
						}
					}
				// 8 is View.GONE.
				if (videoView != null) videoView.setVisibility(8);
				Intent in=new Intent(context,VitamoVideoViewActivity.class);
				// The full-screen activity gets the whole list, the application-wide position and
				// the current index so it can continue the same entry.
				in.putExtra("videoUrl", videos);
	    		in.putExtra("playPosition", application.playPosition);
	    		in.putExtra("videoindex", videoindex);
				context.startActivity(in);
			}else{
				onClickListener(v);
			}
		}
	};
	/**
	 * Records the direction only; returning false lets the default focus movement still handle the
	 * key.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			flagkey = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			flagkey = 2;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			flagkey = 3;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			flagkey = 4;
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onFocusChange(final View v,
			boolean hasFocus) {
		if (v instanceof FrameLayout) {
			 // Ids were set as list index plus 1 in the constructor, so subtracting 1 gives the
			 // index into beijingflist.
			 final int index=Integer.valueOf(v.getId())-1;
			if (hasFocus) {
				if(7==(Integer)v.getTag(R.id.tag_Four)){
					// The play/pause icon shows pause while the player is playing and play
					// otherwise, so it shows the action a click would take.
					v.findViewById(R.id.playorpause).setVisibility(ImageView.VISIBLE);
					if(android.os.Build.VERSION.SDK_INT < 50){
						if (videoView != null) {
						if(((VideoView)videoView).isPlaying()){
							v.findViewById(R.id.playorpause).setBackgroundResource(R.drawable.pause);
						}else{
							v.findViewById(R.id.playorpause).setBackgroundResource(R.drawable.play);
						}	
						}
						
					}else{
						if (mediaPlayer != null) {
							if(mediaPlayer.isPlaying()){
								v.findViewById(R.id.playorpause).setBackgroundResource(R.drawable.pause);
							}else{
								v.findViewById(R.id.playorpause).setBackgroundResource(R.drawable.play);
							}	
						}
					}
			  v.findViewById(R.id.quanping).setVisibility(View.VISIBLE);
			    }
				// Bringing the tile forward keeps its enlarged animation above neighbouring tiles.
				v.bringToFront();
				v.getLocationOnScreen(location);
				// A tile partly off the left edge scrolls the view toward its start, and one
				// partly off the right edge scrolls it by one screen width; on a 1920-pixel screen
				// a 400-pixel tile at x -100 takes the first branch.
				if (location[0] < 0 && location[0] > -v.getWidth()) {
					scroll.scrollTo(-width, 200);

				} else if (location[0] + v.getWidth() > width
						&& location[0] < width) {
					scroll.scrollTo(width, 200);
				}
				((FrameLayout) v).startAnimation(myAnimation);
				beijingflist.get(index).setBackgroundResource(R.drawable.kuang);
				beijingflist.get(index).startAnimation(myAnimation);

			} else {
				if(7==(Integer)v.getTag(R.id.tag_Four)){
					if(android.os.Build.VERSION.SDK_INT < 50){
						// On focus loss the icon is hidden only while playing or not yet prepared,
						// so a paused, ready video keeps showing the play icon.
						if (videoView != null&&(((VideoView)videoView).isPlaying()||!ready)) {
							v.findViewById(R.id.playorpause).setVisibility(ImageView.INVISIBLE);
						}
					}else{
						if (mediaPlayer != null&&(mediaPlayer.isPlaying()||!ready)) {
							v.findViewById(R.id.playorpause).setVisibility(ImageView.INVISIBLE);
						}
					}
			    v.findViewById(R.id.quanping).setVisibility(View.GONE);
			  }
				((FrameLayout) v).startAnimation(myAnimationExit);
				beijingflist.get(index).setBackgroundColor(0x0000);
				// After the 150 ms exit animation the animations are cleared from the tile and its
				// frame.
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						((FrameLayout) v).setAnimation(null);
						beijingflist.get(index).setAnimation(null);
					}
				}, 150);
				beijingflist.get(index).startAnimation(myAnimationExit);
			}
		}
	}

	public Context getContext() {

		return context;
	}

	/**
	 * Decodes a subsampled RGB_565 bitmap from a raw resource to limit memory; a failure to close
	 * the stream is only printed.
	 */
	public Drawable picDrawable(Context context, int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 3;
		InputStream is = context.getResources().openRawResource(id);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new BitmapDrawable(context.getResources(), bitmap);
	}

    private long exitTime;
	@SuppressWarnings("deprecation")
	public HorizontalScrollView getScroll(Activity context) {

		// Rebinds the activity used by later calls and detaches the scroll view from its old
		// parent, removing all of that parent's children; with no parent the thrown exception is
		// ignored.
		this.context = context;
		try{
		((LinearLayout) scroll.getParent()).removeAllViews();
		}catch(Exception e){}
		
		return scroll;

	}
	
	/**
	 * Messages run synchronously on the handler's thread, and the anonymous Runnables are run at
	 * once rather than posted; returning false lets the Handler's own handleMessage also run.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 2: saves the current position in the application, pauses, and marks playback as
		// forced to stay suspended.
		case 2:
			// 暂停视频并记录播放位置
			new Runnable() {
				
				@Override
				public void run() {
					if(android.os.Build.VERSION.SDK_INT < 50){
						try {
							if (videoView != null&&((VideoView)videoView).isPlaying()) {
								application.playPosition=((VideoView)videoView).getCurrentPosition();
								((VideoView)videoView).pause();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
							application.playPosition=((VideoView)videoView).getCurrentPosition();
							mediaPlayer.pause();
						}
					}
					forcedToSuspend=true;
				}
			}.run();
			break;
		// Message 3: resumes only on this screen's own page, after the video is prepared, and only
		// if the user did not pause it by clicking.
		case 3:
			// 回到本页时恢复播放
			if(((MainActivity3) context).getCurrIndex()==mainPageIndex){
				new Runnable() {
					
					@Override
					public void run() {
						if(android.os.Build.VERSION.SDK_INT < 50){
							if (videoView != null&&ready&&!clickPause) {
								((VideoView)videoView).start();
							}
						}else{
							if (mediaPlayer != null&&ready&&!clickPause) {
								mediaPlayer.start();
							}
						}
						forcedToSuspend=false;
					}
				}.run();
			}
			break;
		// Message 4: makes the next onPrepared seek to the saved position.
		case 4:
			playError=true;
			break;
		// Message 5: sends the saved position to the host's handler as message 4 with the position
		// in arg1, then pauses and drops the player reference so later null checks skip it.
		case 5:
			// 把播放位置交给主界面后停止本页播放
			((MainActivity3) context).mhandler.obtainMessage(4, (int) application.playPosition, 0).sendToTarget();
			new Runnable() {
				
				@Override
				public void run() {
					if(android.os.Build.VERSION.SDK_INT < 50){
						if (videoView != null) {
							((VideoView)videoView).pause();
							videoView=null;
						}
					}else{
						if (mediaPlayer != null) {
							mediaPlayer.pause();
							mediaPlayer=null;
						}
					}
				}
			}.run();
			break;
		default:
			break;
		}
		return false;
	}

	public int getFlagkey() {
		return flagkey;
	}

	public void setFlagkey(int flagkey) {
		this.flagkey = flagkey;
	}
	/**
	 * Below API 13 this returns the metrics height; on 13 it reflects getRealHeight and returns 0
	 * if that fails; above 13 it reflects getRawHeight and falls back to the metrics height.
	 */
	public int getDisplayScreenHeight() {
		int screenHeight = 0;
		DisplayMetrics metrics =new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int ver = android.os.Build.VERSION.SDK_INT;
		 if (ver < 13) {
			 screenHeight = metrics.heightPixels;}
		else if (ver == 13) {
			Method mt=null;
			try {
				mt = display.getClass().getMethod("getRealHeight");
				screenHeight = (Integer) mt.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 }else if(ver > 13){ 
				try {
					Method method=display.getClass().getMethod("getRawHeight"); 
					screenHeight=(Integer)method.invoke(display); 
				 } catch (Exception e) {
					 e.printStackTrace();
					 screenHeight = metrics.heightPixels;
				} 
			} 
		
		return screenHeight;
	}
	
	/**
	 * Reads the internal status_bar_height resource id by reflection and converts it to pixels;
	 * any failure returns 0.
	 */
	public static int getStatusBarHeight(Context context){
		int statusBarHeight=0;
		try {
			Class<?>c=Class.forName("com.android.internal.R$dimen");
			Object obj=c.newInstance();
			int x=Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
			statusBarHeight=context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}
	
	
	SurfaceHolder holder;
	private void play21() {}

	/**
	 * Platform player path; it needs the holder from surfaceCreated, which is why it is called
	 * from that callback.
	 */
	public void play21(String filepath) {
		ready=false;
		if(!forcedToSuspend){
		progress.setVisibility(ImageView.VISIBLE);
		}
		if (filepath.startsWith("http://")) {
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(filepath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The data source and display are set before prepareAsync, and the listeners are
			// attached while preparation runs.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 将视频绘制到SurfaceView上
			mediaPlayer.setDisplay(holder);
			Log.e("VideoViewActivity", "setDisplay");
			try {
				// 开始异步装载视频资源
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("VideoViewActivity", "prepare");
			mediaPlayer
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						
						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {
							
						}
					});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.e("VideoViewActivity", "setOnCompletionListener");
							// Each finished entry releases its player, and the next entry gets a
							// new one from play21 with the wrapped index.
							mediaPlayer.reset();
							mediaPlayer.release();
							mediaPlayer = null;
							videoindex++;
							try {
								videoView.setVisibility(SurfaceView.GONE);
							  videoView.setVisibility(SurfaceView.VISIBLE);
							  play21(videos[videoindex %= videos.length]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							progress.setVisibility(ImageView.VISIBLE);
						}
					});
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// Returning false makes the platform player call its completion
							// listener, whose increment cancels this decrement, so the failed
							// entry is retried with a fresh player.
							videoindex--;
							duringTime=2000;
							playError=true;
							return false;
						}
					});
			mediaPlayer
			.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					ready=true;
					if(playError){
						// A zero position is skipped, so an entry that failed before any position
						// was saved restarts from its beginning.
						if (playPosition!= 0) {
							mediaPlayer.seekTo(playPosition);
					}
						playError=false;
					}
					if(!forcedToSuspend){
					mediaPlayer.start();}
					 // The spinner and thumbnail stay up for duringTime after preparing, 1000 ms
					 // normally and 2000 ms once an error has occurred.
					 progress.postDelayed(new Runnable() {
				            @Override
				            public void run() {
				            		progress.setVisibility(ImageView.GONE);
									videoView.setVisibility(SurfaceView.VISIBLE);
									videoView.setBackgroundColor(0x00ff0000);
									imageview.setVisibility(ImageView.GONE);
									progress.setVisibility(ImageView.GONE);
									try {
										if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
											playorpause.setVisibility(ImageView.INVISIBLE);
										}
							} catch (Exception e) {
								e.printStackTrace();
							}
				            }
				        }, duringTime);
					 Log.e("VideoViewActivity", "startPlay");
				}
			});
		}
	}
	public int getMainPageIndex() {
		return mainPageIndex;
	}
	/**
	 * Must be set to the host's page index for this screen, or onPrepared and message 3 will not
	 * start playback.
	 */
	public void setMainPageIndex(int mainPageIndex) {
		this.mainPageIndex = mainPageIndex;
	}

	
	public SurfaceView getVideoView() {
		return videoView;
	}
	
	public void setVideoView(SurfaceView videoView) {
		this.videoView = videoView;
	}

	/**
	 * Shared by the image tile branches of the constructor; each branch reassigns it for the tile
	 * being built.
	 */
	SmartImageView imageView;
	TextView tv;
}
