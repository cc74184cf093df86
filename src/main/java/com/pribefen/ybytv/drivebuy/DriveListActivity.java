/*
 * Shows a full-screen shopping grid: a left menu of category items and a vertical list whose rows
 * each hold up to eight product cells in two rows of four, with eight separate highlight frames
 * laid over the grid. onCreate measures the screen, waits for the first layout to size the list
 * and place the frames, then downloads the list for the category in the "itemData" extra; menu
 * clicks start new downloads. Each download posts its result to the handler tagged with a request
 * number, and only the newest request's result replaces the shared driveList that the adapter
 * reads. D-pad keys on a cell record the move direction in flagkey and scroll the list a row at a
 * time; focus changes then show the matching frame with an entry animation, and clicking a cell
 * opens DrivesActivity with that cell's DriveInfo.
 */
package com.pribefen.ybytv.drivebuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldanex.MyAnimation;
import com.peldanex.MyAnimationExit;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.config.Constant;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 带子列表页面
 * 
 */
public class DriveListActivity extends Activity implements
		OnClickListener, OnFocusChangeListener {

	/**
	 * Menu items; the "1" TextViews are their titles and the "2" TextViews their subtitles, linked
	 * to each item by seTtag.
	 */
	LinearLayout qbfl, xty, xyy, dzc, tw, wtsp, hwbjp;
	TextView qbfl1, xty1, xyy1, dzc1, tw1, wtsp1, hwbjp1;
	TextView qbfl2, xty2, xyy2, dzc2, tw2, wtsp2, hwbjp2;
	FrameLayout drive_bg_list;
	/**
	 * Highlight frames drawn over the list, one per cell slot of a row; kuangList holds them in
	 * slot order, so cell slot n maps to index n - 1.
	 */
	FrameLayout includ1, includ2, includ3, includ4;
	FrameLayout includ5, includ6, includ7, includ8;
	/**
	 * jzgd wraps the "load more" hint; jiazaigenduo is the image inside it that ta animates.
	 */
	FrameLayout leftFrameLayout, jzgd;
	ImageView progress, jiazaigenduo;
	LinearLayout drive_list_view_item;

	ListView listview_drive;
	/**
	 * Each element is one list row: an array of DriveInfo in slot order, top row of cells then
	 * bottom row. The adapter holds this same list object, so the handler edits it in place.
	 */
	ArrayList<DriveInfo[]> driveList = new ArrayList<DriveInfo[]>();
	MyListViewAdapter MyListViewAdapter;
	ArrayList<FrameLayout> kuangList = new ArrayList<FrameLayout>();

	/**
	 * Pixel sizes set by positionMeasurement; leftMargin is filled in later from the measured menu
	 * width.
	 */
	int width, amongSpace, itemWidth, itemHeight, leftMargin;
	int height;
	FrameLayout.LayoutParams paramsItem;
	/**
	 * The menu item currently highlighted by changBackGround; the adapter keeps its own lastView
	 * for cells.
	 */
	View lastView;
	int lvWidth;
	/**
	 * Advanced by each menu click; responses carry it in arg1 so older ones can be dropped.
	 */
	int requestSeq;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Drops responses from requests that a later click has superseded. Example: clicks on
			// xty then dzc give seq 1 and 2; the xty reply arrives with 1 and is ignored. The
			// onCreate request carries 0, so its reply counts only until the first click.
			if (msg.arg1 != requestSeq)
				return;
			switch (msg.what) {
			case 1:
				// The grid and its adapter exist only after the first layout; a result that comes
				// earlier waits for them.
				if (MyListViewAdapter == null) {
					// Reposts the same payload and sequence every 100 ms until onGlobalLayout
					// creates the adapter; each repost passes the sequence check again.
					sendMessageDelayed(obtainMessage(1, msg.arg1, 0, msg.obj), 100);
					break;
				}
				// Scrolls back to the first row before the data is replaced.
				listview_drive.setSelection(0);
				// Replaces the contents rather than the list object, because the adapter holds a
				// reference to this list.
				driveList.clear();
				driveList.removeAll(driveList);
				@SuppressWarnings("unchecked")
				ArrayList<DriveInfo[]> driveList2 = (ArrayList<DriveInfo[]>) msg.obj;
				driveList.addAll(driveList2);
				listview_drive.setVisibility(View.VISIBLE);
				if (progress != null)
					progress.setVisibility(View.GONE);
				MyListViewAdapter.notifyDataSetChanged();
				// The hint only shows when there is a row below the first.
				if (driveList.size() > 1) {
					jzgd.setVisibility(View.VISIBLE);
				} else {
					jzgd.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				// Empty result: only the spinner is hidden; the rows keep whatever they showed
				// before.
				if (progress != null)
					progress.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * offset and offTop are fixed pixel gaps used in every item and frame position sum.
	 */
	int offset = 20;
	int offTop = 20;
	int[] location = new int[4];
	/**
	 * Shifts every frame one pixel up and left of the area that surrounds its cell.
	 */
	int kuangoffset = 1;
	protected ImageLoader imageLoader;

	ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1,
			Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 1f);

	/**
	 * Slides its view in from one own height above to its resting place; onCreate sets its timing.
	 */
	TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
			0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f,
			Animation.RELATIVE_TO_SELF, 0);
	Context context;
	DisplayImageOptions options;
	/**
	 * Category code from the launching Intent; 0 when the extra is absent.
	 */
	int itemData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.purchase_equipment_layout);
		context = this;
		// Must be a fresh list before updataView fills it with the eight frames.
		kuangList = new ArrayList<FrameLayout>();
		itemData = getIntent().getIntExtra("itemData", 0);
		// The display options must exist before getView calls displayImage.
		initImageLoader();
		ViewConfiguration mViewConfiguration = ViewConfiguration.get(this);
		mViewConfiguration.getScaledTouchSlop();
		// Order matters: updataView binds the views, seTtag links each menu item to its TextViews,
		// and only then can changBackGround read those tags; positionMeasurement must run before
		// the sizes computed below.
		updataView();
		seTtag();
		changBackGround(qbfl);
		positionMeasurement();
		// The menu column is eight gaps wide: on a 1920 px wide screen amongSpace is 32, so 256
		// px, placed two gaps (64 px) down.
		FrameLayout.LayoutParams params_colam = new FrameLayout.LayoutParams(
				amongSpace * 8, FrameLayout.LayoutParams.WRAP_CONTENT);
		params_colam.setMargins(0, amongSpace * 2, 0, 0);
		leftFrameLayout.setLayoutParams(params_colam);
		ViewTreeObserver vto2 = leftFrameLayout.getViewTreeObserver();
		// Runs after the first layout, when the menu's real width is known, and then sizes the
		// list and places the frames.
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removes itself so later layout passes do not repeat this setup.
				leftFrameLayout.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				leftMargin = leftFrameLayout.getWidth();
				// Centers the four-column grid in the space right of the menu. Example at 1920
				// wide: itemWidth 352 and gap 32 give four columns of 384 = 1536, so (1920 - 1536
				// - 32 - 256) / 2 + 256 = 304.
				leftMargin = (width - (itemWidth + amongSpace) * 4 - amongSpace - leftMargin) / 2
						+ leftMargin;
				listview_drive = (ListView) findViewById(R.id.listview_drive_1);
				listview_drive.setVisibility(View.GONE);
				FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, height);
				LayoutParams.setMargins(leftMargin, 0, 0, 0);
				listview_drive.setLayoutParams(LayoutParams);
				// 使ListView内部的view可以获取焦点
				listview_drive.setItemsCanFocus(true);
				// Records the selected row in lastposition, which onKey and getView also read, and
				// pins that row near the top: 3 px down, or 10 px above the top for the last row.
				listview_drive.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Log.e("onItemSelected", position + "=");
						lastposition = position;
						if (position != driveList.size() - 1) {
							listview_drive.setSelectionFromTop(position, 3);
						} else {
							listview_drive.setSelectionFromTop(position, -10);
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				// Two placeholder rows of one empty DriveInfo each, so the grid has cells to show
				// and focus before the download returns.
				driveList.add(new DriveInfo[] { new DriveInfo() });
				driveList.add(new DriveInfo[] { new DriveInfo() });
				MyListViewAdapter = new MyListViewAdapter(driveList,	DriveListActivity.this);
				listview_drive.setAdapter(MyListViewAdapter);
				MyListViewAdapter.notifyDataSetChanged();
				
				// Top-row frames: each is a cell plus one gap on every side. Frame k's left edge
				// is leftMargin - 1 + k * (gap + itemWidth), and its top is 20 - 1 + 10 = 29.
				paramsItem = new FrameLayout.LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace * 2);
				paramsItem.setMargins(
						leftMargin - kuangoffset, offTop - kuangoffset
								+ offset / 2, 0, 0);
				includ1.setLayoutParams(paramsItem);
				paramsItem = new FrameLayout.LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace * 2);
				paramsItem.setMargins(leftMargin + amongSpace + itemWidth
						- kuangoffset, offTop - kuangoffset + offset / 2, 0, 0);
				includ2.setLayoutParams(paramsItem);
				paramsItem = new FrameLayout.LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace * 2);
				paramsItem
						.setMargins(leftMargin + (amongSpace + itemWidth) * 2
								- kuangoffset, offTop - kuangoffset + offset
								/ 2, 0, 0);
				includ3.setLayoutParams(paramsItem);
				paramsItem = new FrameLayout.LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace * 2);
				paramsItem
						.setMargins(leftMargin + (amongSpace + itemWidth) * 3
								- kuangoffset, offTop - kuangoffset + offset
								/ 2, 0, 0);
				includ4.setLayoutParams(paramsItem);
				// ////////////////
				paramsItem = new FrameLayout.LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace * 2);
				paramsItem.setMargins(
						leftMargin - kuangoffset,
						offTop + (amongSpace + itemHeight) - kuangoffset
								+ offset / 2, 0, 0);
				includ5.setLayoutParams(paramsItem);
				paramsItem = new FrameLayout.LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace * 2);
				paramsItem.setMargins(leftMargin + amongSpace + itemWidth
						- kuangoffset, offTop + (amongSpace + itemHeight)
						- kuangoffset + offset / 2, 0, 0);
				includ6.setLayoutParams(paramsItem);
				paramsItem = new FrameLayout.LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace * 2);
				paramsItem.setMargins(leftMargin + (amongSpace + itemWidth) * 2
						- kuangoffset, offTop + (amongSpace + itemHeight)
						- kuangoffset + offset / 2, 0, 0);
				includ7.setLayoutParams(paramsItem);
				paramsItem = new FrameLayout.LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace * 2);
				paramsItem.setMargins(leftMargin + (amongSpace + itemWidth) * 3
						- kuangoffset, offTop + (amongSpace + itemHeight)
						- kuangoffset + offset / 2, 0, 0);
				includ8.setLayoutParams(paramsItem);

				includ1.setOnFocusChangeListener(DriveListActivity.this);
				includ2.setOnFocusChangeListener(DriveListActivity.this);
				includ3.setOnFocusChangeListener(DriveListActivity.this);
				includ4.setOnFocusChangeListener(DriveListActivity.this);
				includ5.setOnFocusChangeListener(DriveListActivity.this);
				includ6.setOnFocusChangeListener(DriveListActivity.this);
				includ7.setOnFocusChangeListener(DriveListActivity.this);
				includ8.setOnFocusChangeListener(DriveListActivity.this);

			}
		});
		// 800 ms per pass with 6 repeats, reversing direction each time, so the hint moves out and
		// back over 7 passes.
		ta.setDuration(800);
		ta.setRepeatCount(6);
		ta.setRepeatMode(Animation.REVERSE);
		jiazaigenduo.startAnimation(ta);
		// Focuses and highlights the menu item whose category code matches itemData; 0, 1 or any
		// other value keeps the first item set above.
		if (itemData == 2) {
			xty.requestFocus();
			changBackGround(xty);
		} else if (itemData == 3) {
			xyy.requestFocus();
			changBackGround(xyy);
		} else if (itemData == 4) {
			dzc.requestFocus();
			changBackGround(dzc);
		} else if (itemData == 5) {
			tw.requestFocus();
			changBackGround(tw);
		} else if (itemData == 6) {
			wtsp.requestFocus();
			changBackGround(wtsp);
		} else if (itemData == 7) {
			hwbjp.requestFocus();
			changBackGround(hwbjp);
		}
		// An empty result only stops the spinner; the placeholder rows stay as they are.
		new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, itemData) {
			public void handleResponse(ResObj resObj) {
				if (resObj.getDriveList().size() > 0) {
					handler.obtainMessage(1, resObj.getDriveList())
							.sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			}
		}.excute();
	}

	/**
	 * Binds the menu and overlay views, sends menu clicks and focus changes to this activity,
	 * fills kuangList and starts the spinner's frame animation.
	 */
	public void updataView() {
		qbfl = (LinearLayout) findViewById(R.id.qbfl);
		xty = (LinearLayout) findViewById(R.id.xty);
		xyy = (LinearLayout) findViewById(R.id.xyy);
		dzc = (LinearLayout) findViewById(R.id.dzc);
		tw = (LinearLayout) findViewById(R.id.tw);
		wtsp = (LinearLayout) findViewById(R.id.wtsp);
		hwbjp = (LinearLayout) findViewById(R.id.hwbjp);
		qbfl1 = (TextView) findViewById(R.id.qbfl1);
		xty1 = (TextView) findViewById(R.id.xty1);
		xyy1 = (TextView) findViewById(R.id.xyy1);
		dzc1 = (TextView) findViewById(R.id.dzc1);
		tw1 = (TextView) findViewById(R.id.tw1);
		wtsp1 = (TextView) findViewById(R.id.wtsp1);
		hwbjp1 = (TextView) findViewById(R.id.hwbjp1);
		qbfl2 = (TextView) findViewById(R.id.qbfl2);
		xty2 = (TextView) findViewById(R.id.xty2);
		xyy2 = (TextView) findViewById(R.id.xyy2);
		dzc2 = (TextView) findViewById(R.id.dzc2);
		tw2 = (TextView) findViewById(R.id.tw2);
		wtsp2 = (TextView) findViewById(R.id.wtsp2);
		hwbjp2 = (TextView) findViewById(R.id.hwbjp2);
		qbfl.setOnClickListener(this);
		xty.setOnClickListener(this);
		xyy.setOnClickListener(this);
		dzc.setOnClickListener(this);
		tw.setOnClickListener(this);
		wtsp.setOnClickListener(this);
		hwbjp.setOnClickListener(this);
		qbfl.setOnFocusChangeListener(this);
		xty.setOnFocusChangeListener(this);
		xyy.setOnFocusChangeListener(this);
		dzc.setOnFocusChangeListener(this);
		tw.setOnFocusChangeListener(this);
		wtsp.setOnFocusChangeListener(this);
		hwbjp.setOnFocusChangeListener(this);

		drive_bg_list = (FrameLayout) findViewById(R.id.drive_bg_list);
		leftFrameLayout = (FrameLayout) findViewById(R.id.leftFrameLayout);
		includ1 = (FrameLayout) findViewById(R.id.includ1);
		includ2 = (FrameLayout) findViewById(R.id.includ2);
		includ3 = (FrameLayout) findViewById(R.id.includ3);
		includ4 = (FrameLayout) findViewById(R.id.includ4);
		includ5 = (FrameLayout) findViewById(R.id.includ5);
		includ6 = (FrameLayout) findViewById(R.id.includ6);
		includ7 = (FrameLayout) findViewById(R.id.includ7);
		includ8 = (FrameLayout) findViewById(R.id.includ8);
		// This order defines the slot mapping used by the adapter: index i is the frame for the
		// cell with tag i + 1.
		kuangList.add(includ1);
		kuangList.add(includ2);
		kuangList.add(includ3);
		kuangList.add(includ4);
		kuangList.add(includ5);
		kuangList.add(includ6);
		kuangList.add(includ7);
		kuangList.add(includ8);
		progress = (ImageView) findViewById(R.id.progress);
		// The spinner's background must be an AnimationDrawable or this cast fails.
		AnimationDrawable aDrawable = (AnimationDrawable) progress
				.getBackground();
		aDrawable.start();
		jiazaigenduo = (ImageView) findViewById(R.id.jiazaigenduo);
		jzgd = (FrameLayout) findViewById(R.id.jzgd);
	}

	/**
	 * 按屏幕尺寸计算各项的宽高和间距
	 */
	public void positionMeasurement() {
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		height = getDisplayScreenHeight();    //获取屏幕高度,包括状态栏
		// Example at 1920 by 1080: amongSpace 32, itemHeight (1080 - 20 - 96 - 40) / 2 = 462.
		amongSpace = width / 60;
		itemHeight = (height - offset - amongSpace * 3 - offTop * 2) / 2;
		// Takes eight gaps for the menu column and eight more around the four columns: (1920 - 256
		// - 256) / 4 = 352.
		itemWidth = (width - amongSpace * 8 - amongSpace * 8) / 4;
	}

	/**
	 * The default tag holds the title TextView and tag_first the subtitle; changBackGround and
	 * onFocusChange cast these tags back.
	 */
	public void seTtag() {
		// 左边菜单字
		qbfl.setTag(qbfl1);
		qbfl.setTag(R.id.tag_first, qbfl2);
		xty.setTag(xty1);
		xty.setTag(R.id.tag_first, xty2);
		xyy.setTag(xyy1);
		xyy.setTag(R.id.tag_first, xyy2);
		dzc.setTag(dzc1);
		dzc.setTag(R.id.tag_first, dzc2);
		tw.setTag(tw1);
		tw.setTag(R.id.tag_first, tw2);
		wtsp.setTag(wtsp1);
		wtsp.setTag(R.id.tag_first, wtsp2);
		hwbjp.setTag(hwbjp1);
		hwbjp.setTag(R.id.tag_first, hwbjp2);
	}

	@Override
	public void onClick(View v) {
		// Every click advances the sequence, so any reply still pending is discarded.
		final int seq = ++requestSeq;
		switch (v.getId()) {
		// Each case highlights the item, hides the list, shows the spinner and requests one
		// category code: qbfl 0, znsh 1, xty 2, xyy 3, dzc 4, tw 5, wtsp 6, hwbjp 7, matching the
		// itemData codes onCreate maps to menu items.
		case R.id.qbfl:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			// seq is final so the callback can tag its message with the request it belongs to.
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 0) {
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					} else {
						handler.obtainMessage(2, seq, 0).sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.xyy:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 3) {
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					} else {
						handler.obtainMessage(2, seq, 0).sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.xty:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 2) {
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					} else {
						handler.obtainMessage(2, seq, 0).sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.dzc:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 4) {
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					} else {
						handler.obtainMessage(2, seq, 0).sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.znsh:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 1) {
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					} else {
						handler.obtainMessage(2, seq, 0).sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.tw:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 5) {
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					} else {
						handler.obtainMessage(2, seq, 0).sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.wtsp:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 6) {
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					} else {
						handler.obtainMessage(2, seq, 0).sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.hwbjp:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 7) {
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					} else {
						handler.obtainMessage(2, seq, 0).sendToTarget();
					}
				}
			}.excute();
			break;
		}
	}

	/**
	 * 标签互为导航
	 * 
	 * @param nextView
	 */

	public void changBackGround(View nextView) {
		// Restores the previous item: normal background, black title, subtitle shown. The first
		// call has nothing to restore.
		if (lastView != null) {
			lastView.setBackgroundResource(R.drawable.red_bg_button);
			((TextView) lastView.getTag()).setTextColor(Color.BLACK);
			((TextView) lastView.getTag(R.id.tag_first))
					.setVisibility(View.VISIBLE);
		}
		// Marks the new item with the highlighted background, a white title and a hidden subtitle;
		// needs seTtag to have run.
		nextView.setBackgroundResource(R.drawable.red_bg_button_2);
		((TextView) nextView.getTag()).setTextColor(Color.WHITE);
		((TextView) nextView.getTag(R.id.tag_first))
				.setVisibility(View.INVISIBLE);
		lastView = nextView;
	}

	/**
	 * Direction of the last D-pad move on a cell: 0 none, 1 up, 2 down, 3 left, 4 right; the
	 * adapter's focus handler picks the frame's entry animation from it.
	 */
	int flagkey = 0;
	/**
	 * 设置标签获得焦点左侧文字隐藏问题，左侧出框问题
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Focus in the menu clears the direction, so the next cell focus plays no entry
			// animation.
			flagkey = 0;
			((TextView) v.getTag(R.id.tag_first))
					.setVisibility(View.INVISIBLE);
		} else {
			// A menu item losing focus keeps its subtitle hidden if it is the selected item.
			if (!v.equals(lastView)) {
				((TextView) v.getTag(R.id.tag_first))
						.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes a pixel instead of 4; resetViewBeforeLoading blanks the view before
		// the new image arrives; the fade-in lasts 100 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				 .displayer(new FadeInBitmapDisplayer(100)).build();
		//.considerExifParams(true) 设置true，否则有的图片是属鼠倒挂
	}
	/**
	 * Row last selected in the list, set by onItemSelected and moved by onKey.
	 */
	int lastposition;

	/**
	 * Builds one row view per driveList element and handles key, focus and click events on the
	 * cells inside it.
	 */
	public class MyListViewAdapter extends BaseAdapter implements OnFocusChangeListener, OnKeyListener,
			OnClickListener {
		/**
		 * The constructor replaces this with the activity's own driveList.
		 */
		ArrayList<DriveInfo[]> driveList = new ArrayList<DriveInfo[]>();
		FrameLayout.LayoutParams paramsItem;
		View lastView;
		/**
		 * Index of the first empty slot in the row being bound; 8 means none found yet.
		 */
		int nullider =8;
		MyAnimation myAnimation1 = new MyAnimation(50, 100);
		MyAnimationExit myAnimationExit1 = new MyAnimationExit(50, 100);
		/**
		 * Filled cells counted in the last row bound at or below lastposition; onKey uses it to
		 * tell whether a move down has a target.
		 */
		int falseemptyCount;

		public class ViewHolder {
			LinearLayout[] includArray ;
		}

		private Context mContext;

		public MyListViewAdapter(ArrayList<DriveInfo[]> driveList2, Context context) {
			this.driveList = driveList2;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return this.driveList.size();
		}

		@Override
		public Object getItem(int position) {
			return driveList.get(position);
		}
		
		@Override
		public int getItemViewType(int position) {
			// Type 0 only for the last row when there are at least two rows; a single row is type
			// 1.
			if (position==driveList.size()-1){
				if (position>0)
				return 0;
			}
			return 1;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position,  View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			Log.e("getView", lastposition + "=last=position=" + position);
			// A row at or below the selected one restarts the filled-cell count.
			if (lastposition<=position){
				falseemptyCount = 0;
			}
			nullider =8;
			LinearLayout includ1,includ2,includ3,includ4,
					includ5,includ6,includ7,includ8;
				Log.e("convertView == null", height + "");
				// A new row view is inflated on every call; convertView is not reused.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.drive_item, null);
				// Each row is the list height less offset: 1060 px on a 1080 px screen.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, height - offset);
				convertView.setLayoutParams(params);
				includ1 = (LinearLayout) convertView
						.findViewById(R.id.includ1);
				includ2 = (LinearLayout) convertView
						.findViewById(R.id.includ2);
				includ3 = (LinearLayout) convertView
						.findViewById(R.id.includ3);
				includ4 = (LinearLayout) convertView
						.findViewById(R.id.includ4);
				includ5 = (LinearLayout) convertView
						.findViewById(R.id.includ5);
				includ6 = (LinearLayout) convertView
						.findViewById(R.id.includ6);
				includ7 = (LinearLayout) convertView
						.findViewById(R.id.includ7);
				includ8 = (LinearLayout) convertView
						.findViewById(R.id.includ8);
				
								// Last row: cells sit offset / 2 above the base (top 32 + 20 - 10
								// = 42) instead of offset / 2 below it (62), so 20 px higher than
								// in other rows.
								if (viewType ==0){
									paramsItem = new FrameLayout.LayoutParams(
											itemWidth, itemHeight);
									paramsItem.setMargins(amongSpace, amongSpace
											+ offTop - offset / 2, 0, 0);
									includ1.setLayoutParams(paramsItem);
									// The integer tag is the slot number 1 to 8, used to index
									// kuangList and to tell the top cells (1 to 4) from the bottom
									// ones (5 to 8).
									includ1.setTag(1);
									includ1.setOnKeyListener(this);
									paramsItem = new FrameLayout.LayoutParams(
											itemWidth, itemHeight);
									paramsItem.setMargins(amongSpace + amongSpace + itemWidth
											, amongSpace + offTop - offset / 2, 0, 0);
									includ2.setLayoutParams(paramsItem);
									includ2.setTag(2);
									includ2.setOnKeyListener(this);
									paramsItem = new FrameLayout.LayoutParams(
											itemWidth, itemHeight);
									paramsItem.setMargins(amongSpace
											+ (amongSpace + itemWidth) * 2, amongSpace
											+ offTop - offset / 2, 0, 0);
									includ3.setLayoutParams(paramsItem);
									includ3.setTag(3);
									includ3.setOnKeyListener(this);
									paramsItem = new FrameLayout.LayoutParams(
											itemWidth, itemHeight);
									paramsItem.setMargins(amongSpace
											+ (amongSpace + itemWidth) * 3, amongSpace
											+ offTop - offset / 2, 0, 0);
									includ4.setLayoutParams(paramsItem);
									includ4.setTag(4);
									includ4.setOnKeyListener(this);
									paramsItem = new FrameLayout.LayoutParams(
									 itemWidth, itemHeight);
									 // Bottom cells sit one cell height plus one gap below the top
									 // cells and keep a bottom margin of one gap plus offTop.
									 paramsItem.setMargins(amongSpace, amongSpace +
									amongSpace+ itemHeight+offTop - offset / 2 , 0,amongSpace+offTop);
									 includ5.setLayoutParams(paramsItem);
									 includ5.setTag(5);
									 includ5.setOnKeyListener(this);
									paramsItem = new FrameLayout.LayoutParams(
											itemWidth, itemHeight);
									paramsItem.setMargins(amongSpace + amongSpace + itemWidth
											, amongSpace+ amongSpace+ itemHeight+ offTop - offset / 2 , 0,amongSpace+offTop);
									includ6.setLayoutParams(paramsItem);
									includ6.setTag(6);
									includ6.setOnKeyListener(this);
									paramsItem = new FrameLayout.LayoutParams(
											itemWidth, itemHeight);
									paramsItem.setMargins(amongSpace
											+ (amongSpace + itemWidth) * 2,amongSpace+ amongSpace+ itemHeight+ offTop - offset / 2 ,
											0, amongSpace + offTop);
									includ7.setLayoutParams(paramsItem);
									includ7.setTag(7);
									includ7.setOnKeyListener(this);
									paramsItem = new FrameLayout.LayoutParams(
											itemWidth, itemHeight);
									paramsItem.setMargins(amongSpace
											+ (amongSpace + itemWidth) * 3, amongSpace+ amongSpace+ itemHeight+ offTop - offset / 2 ,
											0, amongSpace+offTop);
									includ8.setLayoutParams(paramsItem);
								}else{
							paramsItem = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							paramsItem.setMargins(amongSpace, amongSpace
									+ offTop + offset / 2, 0, 0);
							includ1.setLayoutParams(paramsItem);
							includ1.setTag(1);
							includ1.setOnKeyListener(this);
							paramsItem = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							paramsItem.setMargins(amongSpace + (amongSpace + itemWidth)
									, amongSpace + offTop + offset / 2, 0, 0);
							includ2.setLayoutParams(paramsItem);
							includ2.setTag(2);
							includ2.setOnKeyListener(this);
							paramsItem = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							paramsItem.setMargins(amongSpace
									+ (amongSpace + itemWidth) * 2, amongSpace
									+ offTop + offset / 2, 0, 0);
							includ3.setLayoutParams(paramsItem);
							includ3.setTag(3);
							includ3.setOnKeyListener(this);
							paramsItem = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							paramsItem.setMargins(amongSpace
									+ (amongSpace + itemWidth) * 3, amongSpace
									+ offTop + offset / 2, 0, 0);
							includ4.setLayoutParams(paramsItem);
							includ4.setTag(4);
							includ4.setOnKeyListener(this);
							paramsItem = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							paramsItem.setMargins(amongSpace, amongSpace +
									amongSpace+ itemHeight+offTop + offset / 2 , 0,amongSpace+offTop);
							includ5.setLayoutParams(paramsItem);
							includ5.setTag(5);
							includ5.setOnKeyListener(this);
							paramsItem = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							paramsItem.setMargins(amongSpace + amongSpace + itemWidth
									, amongSpace+ amongSpace+ itemHeight+ offTop + offset / 2,0,amongSpace+offTop);
							includ6.setLayoutParams(paramsItem);
							includ6.setTag(6);
							includ6.setOnKeyListener(this);
							paramsItem = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							paramsItem.setMargins(amongSpace
									+ (amongSpace + itemWidth) * 2,amongSpace+ amongSpace+ itemHeight+offTop
									+ offset / 2 , 0, amongSpace + offTop);
							includ7.setLayoutParams(paramsItem);
							includ7.setTag(7);
							includ7.setOnKeyListener(this);
							paramsItem = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							paramsItem.setMargins(amongSpace
									+ (amongSpace + itemWidth) * 3, amongSpace+ amongSpace+ itemHeight+offTop
									+ offset / 2 , 0, amongSpace+offTop);
							includ8.setLayoutParams(paramsItem);
								}
							// These settings apply to both row types; cell 8's slot tag is set
							// here instead of inside the branches.
							includ8.setTag(8);
							includ8.setOnKeyListener(this);
							includ1.setOnFocusChangeListener(this);
							includ2.setOnFocusChangeListener(this);
							includ3.setOnFocusChangeListener(this);
							includ4.setOnFocusChangeListener(this);
							includ5.setOnFocusChangeListener(this);
							includ6.setOnFocusChangeListener(this);
							includ7.setOnFocusChangeListener(this);
							includ8.setOnFocusChangeListener(this);
							includ1.setOnClickListener(this);
							includ2.setOnClickListener(this);
							includ3.setOnClickListener(this);
							includ4.setOnClickListener(this);
							includ5.setOnClickListener(this);
							includ6.setOnClickListener(this);
							includ7.setOnClickListener(this);
							includ8.setOnClickListener(this);
							// The holder keeps the cells in slot order; the row's tag_first
							// records its view type.
							ViewHolder holder = new ViewHolder();
							holder.includArray = new LinearLayout[] { includ1, includ2, includ3, includ4,includ5, includ6, includ7, includ8 };
							convertView.setTag(holder);
							convertView.setTag(R.id.tag_first, viewType);
			
									ViewHolder holder1 = (ViewHolder) convertView.getTag();
									// Once a null is met at slot i, nullider becomes i and every
									// later slot is hidden too, even one holding data; slots past
									// the array's length are left as inflated.
									for (int i = 0; i < driveList.get(position).length; i++) {
										if (driveList.get(position)[i] != null && i <nullider) {
											
											holder1.includArray[i].setVisibility(View.VISIBLE);
											// tag_second carries the DriveInfo that onClick hands
											// to DrivesActivity.
											holder1.includArray[i].setTag(R.id.tag_second, driveList.get(position)[i]);
											// The first child of each cell must be a
											// SmartImageView for this cast.
											imageLoader.displayImage(driveList.get(position)[i]
											.getImageView(), (SmartImageView) holder1.includArray[i].getChildAt(0),
											options);
									 ((TextView) holder1.includArray[i].findViewById(R.id.name))
											.setText(driveList.get(position)[i].getName());
									 String str = driveList.get(position)[i].getDetails();
									 // Empty details text leaves the details view as inflated.
									 if (TextUtils.isEmpty(str));
									  else{
											 // Each of three fixed phrases is colored red where
											 // found; indexOf gives -1 for a missing phrase, which
											 // the checks below skip.
											 int bstart = str.indexOf("智能分析"); 
											 int bend = bstart + "智能分析".length(); 
											 int fstart = str.indexOf("轻松测");
											 int fend = fstart + "轻松测".length(); 
											 int bstart1=    str.indexOf("血压计");
											 int bend1 = bstart1 + "血压计".length(); 
											 SpannableStringBuilder style = new SpannableStringBuilder(str); 
											 if (bstart1>=0)
									         style.setSpan(new ForegroundColorSpan(Color.RED), bstart1, bend1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
											 if (bstart>=0)
									         style.setSpan(new ForegroundColorSpan(Color.RED), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
											 if (fstart>=0)
									         style.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
									( (TextView) holder1.includArray[i].findViewById(R.id.details)).setText(style);
									  }
									((TextView) holder1.includArray[i].findViewById(R.id.true_value))
											.setText(driveList.get(position)[i].getTrue_value());
									((TextView) holder1.includArray[i].findViewById(R.id.virtual_price))
									.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
									((TextView) holder1.includArray[i].findViewById(R.id.virtual_price))
											.setText(driveList.get(position)[i].getVirtual_price());
									Log.e("jiage", driveList.get(position)[i]
											.getVirtual_price());
									((TextView) holder1.includArray[i].findViewById(R.id.sales_volume))
											.setText(driveList.get(position)[i].getSales_volume());
									// The label matching this fixed text is hidden; INVISIBLE
									// keeps its space in the cell.
									if ("已售：0".equals(driveList.get(position)[i].getSales_volume())) {
										((TextView) holder1.includArray[i].findViewById(R.id.sales_volume))
												.setVisibility(View.INVISIBLE);
									} else {
										((TextView) holder1.includArray[i].findViewById(R.id.sales_volume))
												.setVisibility(View.VISIBLE);
									}
									holder1.includArray[i].setTag(R.id.tag_first,driveList.get(position)[i].getDriveId());
									// Example: a row with 6 filled cells bound at or below the
									// selection leaves falseemptyCount at 6.
									if (lastposition<=position){
										falseemptyCount ++ ;
									}
								}else{
									nullider = i;
									holder1.includArray[i].setVisibility(View.INVISIBLE);
								}
							}
			return convertView;
		}
		/**
		 * Thread times of the last blur and focus handling, used to skip animations for events
		 * that come too close together.
		 */
		long time;
		long time1;
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The frame is shown before the time check, so it appears even when the animations are
			// skipped.
			if (hasFocus) {
				((View) kuangList.get((int) (v.getTag()) - 1))
						.setVisibility(View.VISIBLE);
				// currentThreadTimeMillis counts this thread's CPU time, not wall time; focus
				// events under 10 ms of it apart skip the animations and the hint update below.
				if (SystemClock.currentThreadTimeMillis() - time1 < 10) {
					return;
				}
				time1 = SystemClock.currentThreadTimeMillis();
				v.startAnimation(myAnimation1);
				// The frame enters from the direction of the key that moved focus; 0 plays no
				// entry animation.
				switch (flagkey){
				case 1:
					((View) kuangList.get((int) (v.getTag()) - 1)).startAnimation(AnimationUtils.loadAnimation(context,R.anim.enter_up));
					break;
				case 2:
					((View) kuangList.get((int) (v.getTag()) - 1)).startAnimation(AnimationUtils.loadAnimation(context,R.anim.enter_down));
					break;
				case 3:
					((View) kuangList.get((int) (v.getTag()) - 1)).startAnimation(AnimationUtils.loadAnimation(context,R.anim.enter_left));
					break;
				case 4:
					((View) kuangList.get((int) (v.getTag()) - 1)).startAnimation(AnimationUtils.loadAnimation(context,R.anim.enter_right));
					break;
				}
		
				// Stops animations left on the frame and cell that last lost focus.
				if (lastView != null && lastView != v) {
					((View) kuangList.get((int) (lastView.getTag())
							- 1)).clearAnimation();
					((View) kuangList.get((int) (lastView.getTag())
							- 1)).setAnimation(null);
					lastView.setAnimation(null);
				}
				// Focusing a bottom cell replays the "load more" hint.
				if ((int) (v.getTag()) > 4) {
					jiazaigenduo.startAnimation(ta);
				} 
			} else {
				// Remembers the cell leaving focus so the next focused cell can clear its
				// animations.
				lastView = v;
				((View) kuangList.get((int) (lastView.getTag())
						- 1)).setVisibility(View.INVISIBLE);
				if (SystemClock.currentThreadTimeMillis() - time < 10) {
					return;
				}
				v.startAnimation(myAnimationExit1);
			}
			time = SystemClock.currentThreadTimeMillis();
			// Hides the hint when the selected row is the last one.
			if (lastposition == driveList.size() - 1) {
				jzgd.setVisibility(View.INVISIBLE);
			} else {
				jzgd.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean b = false;
			// Only non-ACTION_UP events are handled; key-up falls through and returns false.
			switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				break;
			default:
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					// Up from a top cell of the first row returns true, so focus stays where it
					// is.
					if (lastposition == 0 && (Integer) (v.getTag()) < 5) {
						return true;
					}
					if ((int) (v.getTag()) > 4) {
						flagkey = 1;
					} else {
						flagkey = 0;
					}
					// From a top cell, up selects the previous row 3 px from the top; returning
					// false still lets the framework move focus to the cell above.
					if (lastposition > 0 && (int) (v.getTag()) < 5) {
						listview_drive.setSelectionFromTop(--lastposition, 3);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// On the last row with fewer than 5 filled cells there are no bottom cells, so
					// down is consumed.
					if (driveList.size() - 1 == lastposition && falseemptyCount < 5) {
						return true;
					}
					if ((int) (v.getTag()) < 5) {
						flagkey = 2;
					} else {
						flagkey = 0;
					}
					// No entry animation when the cell below is empty. Example with 6 filled
					// cells: slot 3 > 2 clears the direction since slot 7 is empty; slot 1 keeps
					// it since slot 5 exists.
					if ((int) (v.getTag()) > falseemptyCount-4) {
						flagkey = 0;
					} 
					// From a bottom cell, down selects the next row 3 px from the top.
					if (lastposition < driveList.size() - 1 && (int) (v.getTag()) > 4) {
						listview_drive.setSelectionFromTop(++lastposition, 3);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					flagkey = 3;
					break;
				// RIGHT falls through into default, which only breaks.
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					flagkey = 4;
				default:
					break;
				}
			}
			// b is never set, so every path reaching here returns false and leaves the focus move
			// to the framework.
			return b;
		}

		@Override
		public void onClick(View v) {
			// Opens the detail screen with the DriveInfo stored in the cell's tag_second.
			Intent it = new Intent(mContext, DrivesActivity.class);
			it.putExtra("DriveInfo",(DriveInfo)v.getTag(R.id.tag_second));
			DriveListActivity.this.startActivity(it);
		}

	}

	/**
	 * Picks a height source by API level: heightPixels below 13, getRealHeight by reflection on
	 * 13, and getRawHeight by reflection above 13 with heightPixels as the fallback.
	 */
	public int getDisplayScreenHeight() {
		int ret = 0;
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int ver = Build.VERSION.SDK_INT;
		if (ver < 13) {
			ret = dm.heightPixels;
		} else if (ver == 13) {
			// If reflection fails on API 13, ret stays 0 and the method returns 0.
			try {
				Method mt = display.getClass().getMethod("getRealHeight");
				ret = (Integer) mt.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ver > 13) {
			try {
				Method mt = display.getClass().getMethod("getRawHeight");
				ret = (Integer) mt.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
						ret = dm.heightPixels;
			}
		}
		return ret;
	}
}
