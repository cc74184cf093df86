/*
 * Shows a full-screen grid of entries, eight picture tiles per ListView row in two rows of four,
 * under five category tabs, and is driven by D-pad focus. onCreate finds the views and sizes
 * everything from the display height, then sends a GetAllServer request; a click on any of the
 * five tabs sends a DownloadDriveListServer request for its category. Replies reach the main
 * thread through handler, which refills the driveList that MyAdapter shares and renders, and drops
 * replies tagged with an older requestSeq. A fixed layer of eight focus frames (kuangList) lies
 * over the list; the adapter shows and animates the frame that matches the focused tile, using the
 * last D-pad direction stored in flagkey.
 */
package com.pribefen.ybytv.jgserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldanex.MyAnimation;
import com.peldanex.MyAnimationExit;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.drivebuy.DownloadDriveListServer;
import com.pribefen.ybytv.drivebuy.DriveInfo;
import com.pribefen.ybytv.models.OrgServerM;
import com.pribefen.ybytv.webservice.GetAllServer;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * Acts as the click listener for the five tabs and the focus listener for the tabs and the eight
 * focus frames; the inner adapter reads its fields (flagkey, lastposition, kuangList, ta, jzgd and
 * the sizes) directly.
 */
public class AllHealthyServerActivity extends Activity implements
		OnClickListener, OnFocusChangeListener {
	Context context;
	// 标题栏控件
	LinearLayout qbfl, xty, xyy, dzc, znsh;
	/**
	 * changBackGround and onFocusChange recolor the ...1 views and hide or show the ...2 views;
	 * seTtag links each tab to its pair through view tags.
	 */
	TextView qbfl1, xty1, xyy1, dzc1, znsh1;
	TextView qbfl2, xty2, xyy2, dzc2, znsh2;
	/**
	 * Target of ta; the adapter restarts ta here whenever a bottom-row tile gains focus.
	 */
	ImageView jiazaigenduo;
	/**
	 * Visible only while there is more than one row and the selected row is not the last.
	 */
	FrameLayout jzgd;
	/**
	 * The tab that is highlighted now; null until onCreate's first changBackGround call for qbfl.
	 */
	View lastView;// 获得上一次单击的组件
	// 下方 listview
	ListView listview_drive;
	/**
	 * leftFrameLayout gets a fixed width in onCreate, and its laid-out width then feeds
	 * leftMargin.
	 */
	FrameLayout drive_bg_list, leftFrameLayout;
	LinearLayout drive_list_view_item;
	/**
	 * Holds the same ArrayList object as driveList, so handler changes only need
	 * notifyDataSetChanged.
	 */
	MyAdapter myadapter;
	/**
	 * Spinner shown during each tab request and hidden when rows arrive.
	 */
	ImageView progress;
	// 焦点框
	FrameLayout includ1, includ2, includ3, includ4, includ5, includ6, includ7,
			includ8;
	/**
	 * Index i holds includ(i+1), so the tile tagged k uses kuangList.get(k - 1).
	 */
	ArrayList<FrameLayout> kuangList = new ArrayList<FrameLayout>();
	// 屏幕信息
	int height, width;

	/**
	 * Fixed at 30 px; it serves as the tile gap, the outer margin and the border of each focus
	 * frame.
	 */
	int amongSpace;// 间隔
	/**
	 * Set by positionMeasurement with int arithmetic, so any division there rounds down.
	 */
	int itemHeight;// item的高

	int itemWidth;// item的宽
	int lvHeight;// listview高度
	int lvWidth;// listview的宽
	/**
	 * Computed once in the global-layout callback; it is also the x of the first column of focus
	 * frames.
	 */
	int leftMargin;// listview 左边距
	FrameLayout.LayoutParams paramsItem;
	/**
	 * Written by onItemSelected and read by MyAdapter.onFocusChange to decide whether jzgd shows.
	 */
	int lastposition;// 上一次选中的item位置
	// imageloader配置
	protected ImageLoader imageLoader;
	/**
	 * Built once in initImageLoader and passed to every displayImage call in getView.
	 */
	DisplayImageOptions options;
	// 数据相关
	ArrayList<OrgServerM[]> driveList = new ArrayList<OrgServerM[]>();
	// 最近一次分类请求的序号，较早请求的结果不再显示
	int requestSeq;

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, and views may be touched here. For what 1, obj carries the rows and arg1 the
	 * request number.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// onCreate posts with obtainMessage(1, obj), which leaves arg1 at 0, so the
				// startup reply is kept only before any tab click. Example: clicking xty and then
				// dzc raises requestSeq to 1 and then 2, so a late xty reply with arg1 1 is
				// dropped.
				if (msg.arg1 != requestSeq) {
					break;
				}
				// Clears in place because the adapter holds this same list object; a new list
				// assigned to the field would leave the adapter on the old one.
				driveList.clear();
				driveList.removeAll(driveList);
				// The category tabs post the goods of their category, in rows of DriveInfo: each
				// is shown in a tile by its id, name and picture.
				for (Object[] row : (ArrayList<Object[]>) msg.obj) {
					// Rows that are already OrgServerM[] pass through as they are; any other row
					// must hold DriveInfo or null, or the cast throws ClassCastException.
					if (row instanceof OrgServerM[]) {
						driveList.add((OrgServerM[]) row);
						continue;
					}
					// Keeps the source length and positions, so a null source slot stays null and
					// getView hides that tile.
					OrgServerM[] tiles = new OrgServerM[row.length];
					for (int i = 0; i < row.length; i++) {
						if (row[i] != null) {
							tiles[i] = new OrgServerM();
							tiles[i].setId(((DriveInfo) row[i]).getDriveId());
							tiles[i].setSevName(((DriveInfo) row[i]).getName());
							tiles[i].setSevIco(((DriveInfo) row[i]).getImageView());
						}
					}
					driveList.add(tiles);
				}
				// Reverses the GONE list and visible spinner set by onCreate or by the tab click.
				listview_drive.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				myadapter.notifyDataSetChanged();

				// With a single row jzgd is hidden; after that, MyAdapter.onFocusChange updates it
				// against lastposition.
				if (driveList.size() > 1) {
					jzgd.setVisibility(View.VISIBLE);
				} else {
					jzgd.setVisibility(View.INVISIBLE);
				}
				// Each reload returns to the first row.
				listview_drive.setSelection(0);

				break;
			// Hides only the spinner; the list keeps its data and visibility.
			case 2:
				progress.setVisibility(View.GONE);
				break;

			}
		};
	};
	ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
			ScaleAnimation.RELATIVE_TO_PARENT, 1.0f,
			ScaleAnimation.RELATIVE_TO_PARENT, 1.0f);
	/**
	 * Slides the view in from one of its own heights above. With 800 ms, 6 repeats and REVERSE set
	 * in onCreate, it makes 7 passes (5.6 s), and the odd count ends on a forward pass at rest.
	 */
	TranslateAnimation ta = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, -1f,
			TranslateAnimation.RELATIVE_TO_SELF, 0);
	// 上一次按下的方向键：1上 2下 3左 4右
	int flagkey = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.all_service_layout);
		context = this;
		// Must come before updataView, which fills this list; a reset after it would drop the
		// eight frames.
		kuangList = new ArrayList<FrameLayout>();
		initImageLoader();
		// updataView must run before seTtag and changBackGround, since both dereference the views
		// it finds; positionMeasurement must run before the sizes below.
		updataView();
		seTtag();
		// 加载之后选中状态
		changBackGround(qbfl);
		positionMeasurement();// 计算位置
		// 设置父framentLayout宽高
		LayoutParams params = new LayoutParams(
				amongSpace * 7, LayoutParams.WRAP_CONTENT);
		// With amongSpace 30 this is 210 px wide and 60 px down.
		params.setMargins(0, amongSpace * 2, 0, 0);
		leftFrameLayout.setLayoutParams(params);

		ViewTreeObserver vto = leftFrameLayout.getViewTreeObserver();

		// The real width of leftFrameLayout exists only after layout, so placing the list and
		// frames waits for the first global layout.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {

				// Removed first so the later layouts requested by the setLayoutParams calls below
				// don't run it again.
				leftFrameLayout.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);

				leftMargin = leftFrameLayout.getWidth();
				// Centers four tiles plus five gaps in the width to the right of leftFrameLayout.
				// Example at 1280x720: itemWidth 225, frame width 210, so (1280 - 1020 - 30 - 210)
				// / 2 + 210 = 220.
				leftMargin = (width - (itemWidth + amongSpace) * 4 - amongSpace - leftMargin)
						/ 2 + leftMargin;

				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, lvHeight);
				params.setMargins(leftMargin, amongSpace, 0, amongSpace * 2);
				listview_drive.setLayoutParams(params);

				// Each frame is a tile plus amongSpace on every side, 285 by 330 px in the
				// example, and steps by itemWidth + amongSpace per column like the tiles.
				paramsItem = new LayoutParams(itemWidth + amongSpace
						* 2, itemHeight + amongSpace * 2);
				paramsItem.setMargins(leftMargin, amongSpace, 0, 0);
				includ1.setLayoutParams(paramsItem);
				// A new instance each time because a view keeps the LayoutParams object it is
				// given; one reused instance would make later setMargins calls move earlier
				// frames.
				paramsItem = new LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace
								* 2);
				paramsItem.setMargins(leftMargin
						+ (amongSpace + itemWidth), amongSpace, 0, 0);
				includ2.setLayoutParams(paramsItem);
				paramsItem = new LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace
								* 2);
				paramsItem.setMargins(leftMargin
						+ (amongSpace + itemWidth) * 2, amongSpace, 0, 0);
				includ3.setLayoutParams(paramsItem);
				paramsItem = new LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace
								* 2);
				paramsItem.setMargins(leftMargin
						+ (amongSpace + itemWidth) * 3, amongSpace, 0, 0);
				includ4.setLayoutParams(paramsItem);
				paramsItem = new LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace
								* 2);
				// The second row of frames sits one row step, itemHeight + amongSpace, lower.
				paramsItem.setMargins(leftMargin, amongSpace
						+ (amongSpace + itemHeight), 0, 0);
				includ5.setLayoutParams(paramsItem);
				paramsItem = new LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace
								* 2);
				paramsItem.setMargins(leftMargin
						+ (amongSpace + itemWidth), amongSpace
						+ (amongSpace + itemHeight), 0, 0);
				includ6.setLayoutParams(paramsItem);
				paramsItem = new LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace
								* 2);
				paramsItem.setMargins(leftMargin
						+ (amongSpace + itemWidth) * 2, amongSpace
						+ (amongSpace + itemHeight), 0, 0);
				includ7.setLayoutParams(paramsItem);
				paramsItem = new LayoutParams(
						itemWidth + amongSpace * 2, itemHeight + amongSpace
								* 2);
				paramsItem.setMargins(leftMargin
						+ (amongSpace + itemWidth) * 3, amongSpace
						+ (amongSpace + itemHeight), 0, 0);
				includ8.setLayoutParams(paramsItem);

				includ1.setOnFocusChangeListener(AllHealthyServerActivity.this);
				includ2.setOnFocusChangeListener(AllHealthyServerActivity.this);
				includ3.setOnFocusChangeListener(AllHealthyServerActivity.this);
				includ4.setOnFocusChangeListener(AllHealthyServerActivity.this);
				includ5.setOnFocusChangeListener(AllHealthyServerActivity.this);
				includ6.setOnFocusChangeListener(AllHealthyServerActivity.this);
				includ7.setOnFocusChangeListener(AllHealthyServerActivity.this);
				includ8.setOnFocusChangeListener(AllHealthyServerActivity.this);

			}

		});
		// Two blank rows give the adapter something to hold before the first reply; handler clears
		// them.
		driveList.add(new OrgServerM[] { new OrgServerM() });
		driveList.add(new OrgServerM[] { new OrgServerM() });
		myadapter = new MyAdapter(driveList, this);
		listview_drive.setAdapter(myadapter);
		listview_drive
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Log.e("wqs", position + "  ");
						listview_drive.setSelection(position);

						// Kept for the last-row check that controls jzgd.
						lastposition = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Stays hidden until handler shows it; the spinner runs meanwhile.
		listview_drive.setVisibility(View.GONE);
		myadapter.notifyDataSetChanged();
		// 执行代码
		new GetAllServer(1, Integer.MAX_VALUE, 0) {
			@Override
			public void handleResponse(ResObj resObj) {
				if (resObj.getData().size() > 0) {
					// Only a non-empty getData() posts anything, so an empty reply leaves the
					// spinner running and the list hidden. Posting through handler moves the view
					// work to the main thread, whatever thread calls handleResponse.
					handler.obtainMessage(1, resObj.getData()).sendToTarget();
				}
			}
		}.excute();

		ta.setDuration(800);
		ta.setRepeatCount(6);
		ta.setRepeatMode(TranslateAnimation.REVERSE);
		// Plays once at startup; bottom-row focus restarts it later.
		jiazaigenduo.startAnimation(ta);
	}

	/**
	 * 初始化图片加载配置
	 */
	private void initImageLoader() {
		// imageLoader 配置
		imageLoader = ImageLoader.getInstance();
		// IN_SAMPLE_INT decodes at an integer subsample that fits the view, RGB_565 uses 2 bytes
		// per pixel instead of 4, and resetViewBeforeLoading clears a recycled tile before its new
		// picture loads. ImageLoader must already be initialised with a configuration before
		// displayImage runs.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		options = defaultOptions;
	}

	/**
	 * 定义控件的大小 1、listview 的宽高 2、listview item 中个组件的大小
	 */
	public void positionMeasurement() {
		// 获取分辨率来定义界面大小
		DisplayMetrics dm = new DisplayMetrics();
		// Uses full display pixels; the window is full-screen, so the sizes below are based on the
		// whole screen.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		// 间隔
		amongSpace = 30;
		// listview 的高度
		lvHeight = height - amongSpace * 2;
		// Example at height 720: lvHeight 660, itemHeight (720 - 180) / 2 = 270, itemWidth 270 * 5
		// / 6 = 225. Two tiles plus four gaps (540 + 120) equal lvHeight, which is exactly the
		// height of a last row in getView.
		itemHeight = (height - amongSpace * 6) / 2;
		itemWidth = itemHeight * 5 / 6;
	}

	// 获取控件
	public void updataView() {
		// Every other setup step dereferences the fields found here, so this runs first.
		qbfl = (LinearLayout) findViewById(R.id.qbfl);
		xty = (LinearLayout) findViewById(R.id.xty);
		xyy = (LinearLayout) findViewById(R.id.xyy);
		dzc = (LinearLayout) findViewById(R.id.dzc);
		znsh = (LinearLayout) findViewById(R.id.znsh);
		qbfl1 = (TextView) findViewById(R.id.qbfl1);
		xty1 = (TextView) findViewById(R.id.xty1);
		xyy1 = (TextView) findViewById(R.id.xyy1);
		dzc1 = (TextView) findViewById(R.id.dzc1);
		znsh1 = (TextView) findViewById(R.id.znsh1);
		qbfl2 = (TextView) findViewById(R.id.qbfl2);
		xty2 = (TextView) findViewById(R.id.xty2);
		xyy2 = (TextView) findViewById(R.id.xyy2);
		dzc2 = (TextView) findViewById(R.id.dzc2);
		znsh2 = (TextView) findViewById(R.id.znsh2);

		// Tab clicks go to onClick and tab focus goes to onFocusChange, both on this activity.
		qbfl.setOnClickListener(this);
		xty.setOnClickListener(this);
		xyy.setOnClickListener(this);
		dzc.setOnClickListener(this);
		znsh.setOnClickListener(this);
		qbfl.setOnFocusChangeListener(this);
		xty.setOnFocusChangeListener(this);
		xyy.setOnFocusChangeListener(this);
		dzc.setOnFocusChangeListener(this);
		znsh.setOnFocusChangeListener(this);

		// listview 控件
		drive_bg_list = (FrameLayout) findViewById(R.id.drive_bg_list);
		leftFrameLayout = (FrameLayout) findViewById(R.id.leftFrameLayout);
		listview_drive = (ListView) findViewById(R.id.listview_drive);
		// Lets the tiles inside a row take focus one by one, instead of the row taking focus as a
		// whole.
		listview_drive.setItemsCanFocus(true);
		// includ
		includ1 = (FrameLayout) findViewById(R.id.includ1);
		includ2 = (FrameLayout) findViewById(R.id.includ2);
		includ3 = (FrameLayout) findViewById(R.id.includ3);
		includ4 = (FrameLayout) findViewById(R.id.includ4);
		includ5 = (FrameLayout) findViewById(R.id.includ5);
		includ6 = (FrameLayout) findViewById(R.id.includ6);
		includ7 = (FrameLayout) findViewById(R.id.includ7);
		includ8 = (FrameLayout) findViewById(R.id.includ8);
		// The insertion order matches the tile tags 1..8 that the adapter uses as index + 1.
		kuangList.add(includ1);
		kuangList.add(includ2);
		kuangList.add(includ3);
		kuangList.add(includ4);
		kuangList.add(includ5);
		kuangList.add(includ6);
		kuangList.add(includ7);
		kuangList.add(includ8);
		progress = (ImageView) findViewById(R.id.progress);
		// progress must have an AnimationDrawable background for this cast; starting it here keeps
		// the spinner moving during the first request.
		AnimationDrawable animationDrawable = (AnimationDrawable) progress
				.getBackground();
		animationDrawable.start();
		jiazaigenduo = (ImageView) findViewById(R.id.jiazaigenduo);
		jzgd = (FrameLayout) findViewById(R.id.jzgd);
	}

	// 给标题栏控件设置tag
	public void seTtag() {
		// The default tag holds the ...1 TextView and tag_first holds the ...2 TextView;
		// changBackGround and onFocusChange cast these tags without checks.
		qbfl.setTag(qbfl1);
		qbfl.setTag(R.id.tag_first, qbfl2);
		xty.setTag(xty1);
		xty.setTag(R.id.tag_first, xty2);
		xyy.setTag(xyy1);
		xyy.setTag(R.id.tag_first, xyy2);
		dzc.setTag(dzc1);
		dzc.setTag(R.id.tag_first, dzc2);
		znsh.setTag(znsh1);
		znsh.setTag(R.id.tag_first, znsh2);
	}

	@Override
	public void onClick(View v) {
		// Incremented before the switch and captured as final for the callbacks; the newest click
		// always holds the highest number. The five cases differ only in the last constructor
		// argument.
		final int seq = ++requestSeq;
		switch (v.getId()) {
		case R.id.qbfl:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 0) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						// arg1 carries seq, so handler can drop this reply if another click
						// follows.
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.xyy:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 3) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					}
				}
			}.excute();

			break;
		case R.id.xty:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 2) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.dzc:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 4) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.znsh:
			changBackGround(v);
			listview_drive.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			new DownloadDriveListServer(1, Integer.MAX_VALUE, Constant.appID, 1) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getDriveList().size() > 0) {
						handler.obtainMessage(1, seq, 0, resObj.getDriveList())
								.sendToTarget();
					}
				}
			}.excute();
			break;

		}
	}

	// 单击之后改变背景和字体颜色
	public void changBackGround(View nextView) {
		// null only on the first call, which onCreate makes.
		if (lastView != null) {
			lastView.setBackgroundResource(R.drawable.red_bg_button);
			((TextView) lastView.getTag()).setTextColor(Color.BLACK);
			((TextView) lastView.getTag(R.id.tag_first))
					.setVisibility(View.VISIBLE);
		}
		// Highlights the new tab and hides its ...2 view until another tab is chosen.
		nextView.setBackgroundResource(R.drawable.red_bg_button_2);
		((TextView) nextView.getTag()).setTextColor(Color.WHITE);
		((TextView) nextView.getTag(R.id.tag_first))
				.setVisibility(View.INVISIBLE);

		lastView = nextView;
	}

	// 焦点变化时显示或隐藏副标题
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// No case in the adapter's switch matches 0, so a tile focused straight after a tab
			// shows its frame without a directional entry animation.
			flagkey = 0;// 重置方向键记录
			((TextView) v.getTag(R.id.tag_first)).setVisibility(View.INVISIBLE);
		} else {
			// The highlighted tab keeps its ...2 view hidden even after focus leaves it.
			if (!v.equals(lastView)) {
				((TextView) v.getTag(R.id.tag_first))
						.setVisibility(View.VISIBLE);
			}
		}

	}

	// 适配器内部类
	public class MyAdapter extends BaseAdapter implements
			OnFocusChangeListener, OnKeyListener, OnClickListener {
		/**
		 * The constructor replaces this initial list with the activity's own list.
		 */
		ArrayList<OrgServerM[]> driveList = new ArrayList<OrgServerM[]>();
		MyAnimation myAnimation1 = new MyAnimation(50, 100);
		MyAnimationExit myAnimationExit1 = new MyAnimationExit(50, 100);
		/**
		 * The tile that last lost focus; it hides the activity's lastView, which tracks tabs.
		 */
		View lastView;

		private Context mContext;
		LayoutParams paramsItem;

		public MyAdapter(ArrayList<OrgServerM[]> driveList, Context contexts) {
			this.driveList = driveList;
			this.mContext = contexts;
		}

		@Override
		public int getCount() {
			return driveList.size();
		}

		@Override
		public Object getItem(int position) {
			return driveList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// The last row gets its own type because its bottom margins differ, so its views are
			// not recycled into other positions.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// On an empty list this is -1, which matches no position.
			return position == driveList.size() - 1 ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// The last row is always inflated fresh, so its margins always come from the last-row
			// branch. Example: with 3 rows, position 2 inflates each time.
			if (convertView == null || position == driveList.size() - 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.server_list_item, null);
				// Inflating with a null root leaves no layout params, so ListView-type params are
				// set by hand.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				LinearLayout includ1 = (LinearLayout) convertView
						.findViewById(R.id.includ1);
				LinearLayout includ2 = (LinearLayout) convertView
						.findViewById(R.id.includ2);
				LinearLayout includ3 = (LinearLayout) convertView
						.findViewById(R.id.includ3);
				LinearLayout includ4 = (LinearLayout) convertView
						.findViewById(R.id.includ4);
				LinearLayout includ5 = (LinearLayout) convertView
						.findViewById(R.id.includ5);
				LinearLayout includ6 = (LinearLayout) convertView
						.findViewById(R.id.includ6);
				LinearLayout includ7 = (LinearLayout) convertView
						.findViewById(R.id.includ7);
				LinearLayout includ8 = (LinearLayout) convertView
						.findViewById(R.id.includ8);

				// Columns step by itemWidth + amongSpace: with 225 and 30, x is 30, 285, 540 and
				// 795, and the second row starts at y 330.
				paramsItem = new LayoutParams(itemWidth, itemHeight);
				paramsItem.setMargins(amongSpace, amongSpace, 0, 0);
				includ1.setLayoutParams(paramsItem);
				// The Integer tag 1..8 picks the focus frame (tag - 1) and marks bottom-row tiles
				// (tag > 4).
				includ1.setTag(1);
				includ1.setOnKeyListener(this);

				paramsItem = new LayoutParams(itemWidth, itemHeight);
				paramsItem.setMargins(amongSpace
						+ (amongSpace + itemWidth), amongSpace, 0, 0);
				includ2.setLayoutParams(paramsItem);
				includ2.setTag(2);
				includ2.setOnKeyListener(this);

				paramsItem = new LayoutParams(itemWidth, itemHeight);
				paramsItem.setMargins(amongSpace
						+ (amongSpace + itemWidth) * 2, amongSpace, 0, 0);
				includ3.setLayoutParams(paramsItem);
				includ3.setTag(3);
				includ3.setOnKeyListener(this);

				paramsItem = new LayoutParams(itemWidth, itemHeight);
				paramsItem.setMargins(amongSpace
						+ (amongSpace + itemWidth) * 3, amongSpace, 0, 0);
				includ4.setLayoutParams(paramsItem);
				includ4.setTag(4);
				includ4.setOnKeyListener(this);

				paramsItem = new LayoutParams(itemWidth, itemHeight);

				// A doubled bottom margin makes the last row 30 + 300 + 270 + 60 = 660 px, equal
				// to lvHeight, so it can fill the list.
				if (position == driveList.size() - 1) {
					paramsItem.setMargins(amongSpace, amongSpace
							+ (amongSpace + itemHeight), 0, amongSpace * 2);
				} else {
					paramsItem.setMargins(amongSpace, amongSpace
							+ (amongSpace + itemHeight), 0, amongSpace);
				}

				includ5.setLayoutParams(paramsItem);
				includ5.setTag(5);
				includ5.setOnKeyListener(this);

				paramsItem = new LayoutParams(itemWidth, itemHeight);

				if (position == driveList.size() - 1) {
					paramsItem.setMargins(
							amongSpace + (amongSpace + itemWidth), amongSpace
									+ (amongSpace + itemHeight), 0,
							amongSpace * 2);
				} else {
					paramsItem.setMargins(
							amongSpace + (amongSpace + itemWidth), amongSpace
									+ (amongSpace + itemHeight), 0, amongSpace);
				}

				includ6.setLayoutParams(paramsItem);
				includ6.setTag(6);
				includ6.setOnKeyListener(this);

				paramsItem = new LayoutParams(itemWidth, itemHeight);

				if (position == driveList.size() - 1) {
					paramsItem.setMargins(amongSpace
							+ (amongSpace + itemWidth) * 2, amongSpace
							+ (amongSpace + itemHeight), 0, amongSpace * 2);
				} else {
					paramsItem.setMargins(amongSpace
							+ (amongSpace + itemWidth) * 2, amongSpace
							+ (amongSpace + itemHeight), 0, amongSpace);
				}

				includ7.setLayoutParams(paramsItem);
				includ7.setTag(7);
				includ7.setOnKeyListener(this);

				paramsItem = new LayoutParams(itemWidth, itemHeight);

				if (position == driveList.size() - 1) {
					paramsItem.setMargins(amongSpace
							+ (amongSpace + itemWidth) * 3, amongSpace
							+ (amongSpace + itemHeight), 0, amongSpace * 2);
				} else {
					paramsItem.setMargins(amongSpace
							+ (amongSpace + itemWidth) * 3, amongSpace
							+ (amongSpace + itemHeight), 0, amongSpace);
				}

				includ8.setLayoutParams(paramsItem);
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

				// Caches the eight tiles in tag order, so slot i of a row maps to includArray[i].
				holder = new ViewHolder();
				holder.includArray = new LinearLayout[] { includ1, includ2,
						includ3, includ4, includ5, includ6, includ7, includ8 };
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// Each row must hold at most eight entries, one per slot in includArray.
			for (int i = 0; i < driveList.get(position).length; i++) {
				if (driveList.get(position)[i] != null) {
					holder.includArray[i].setVisibility(View.VISIBLE);
					// tag_second carries the entry for onClick; on tiles, tag_first carries the
					// id, while on tabs the same key holds a TextView.
					holder.includArray[i].setTag(R.id.tag_second,
							driveList.get(position)[i]);

					imageLoader.displayImage(
							driveList.get(position)[i].getSevIco(),
							(SmartImageView) holder.includArray[i]
									.findViewById(R.id.imageView), options);

					((TextView) holder.includArray[i].findViewById(R.id.name))
							.setText(driveList.get(position)[i].getSevName());
					((RatingBar) holder.includArray[i].findViewById((R.id.rBar)))
							.setRating(driveList.get(position)[i].getGradeA());
					holder.includArray[i].setTag(R.id.tag_first, driveList
							.get(position)[i].getId());

				} else {
					// INVISIBLE rather than GONE keeps the space, so the other tiles stay in their
					// grid places.
					holder.includArray[i].setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		// listview 中是组件获得焦点的监听事件
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {

				// Brought to front so its animation draws over neighbouring tiles.
				v.bringToFront();
				kuangList.get((Integer) v.getTag() - 1).setVisibility(
						View.VISIBLE);
				v.startAnimation(myAnimation1);
				// 按上一次的方向键播放焦点框进入动画
				switch (flagkey) {
				// Uses the direction onKey stored just before focus moved here.
				case 1:
					kuangList
							.get((Integer) v.getTag() - 1)
							.startAnimation(
									AnimationUtils.loadAnimation(context,
											R.anim.enter_up));
					break;
				case 2:
					kuangList
							.get((Integer) v.getTag() - 1)
							.startAnimation(
									AnimationUtils.loadAnimation(context,
											R.anim.enter_down));
					break;

				case 3:
					kuangList
							.get((Integer) v.getTag() - 1)
							.startAnimation(
									AnimationUtils.loadAnimation(context,
											R.anim.enter_left));
					break;

				case 4:
					kuangList
					.get((Integer) v.getTag() - 1)
					.startAnimation(
							AnimationUtils.loadAnimation(context,
									R.anim.enter_right));
					break;
				}
				// 当上一次焦点不为空时，初始化动画
				if (lastView != null) {
					// Stops any animation still on the frame of the tile that lost focus last.
					kuangList.get((Integer) lastView.getTag() - 1)
							.clearAnimation();
					kuangList.get((Integer) lastView.getTag() - 1)
							.setAnimation(null);
				}
				// Tags 5 to 8 are the bottom row.
				if ((Integer) v.getTag() > 4) {
					jiazaigenduo.startAnimation(ta);
				}
			} else {
				// Remembered so the next tile's focus gain can clear this frame's animation.
				lastView = v;
				kuangList.get((Integer) lastView.getTag() - 1).setVisibility(
						View.INVISIBLE);
				lastView.startAnimation(myAnimationExit1);
				lastView.setAnimation(null);
			}
			// Runs on both gain and loss; jzgd hides while the selected row is the last one.
			if (lastposition == (driveList.size() - 1)) {
				jzgd.setVisibility(View.INVISIBLE);
			} else {
				jzgd.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Stored as the row view's tag so a recycled row skips the findViewById calls.
		 */
		public class ViewHolder {

			LinearLayout[] includArray;

		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Called for both key-down and key-up, which set the same value.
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
			// Returning false leaves the key unconsumed, so normal focus search still moves focus
			// and the new tile's onFocusChange reads flagkey.
			return false;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, OrgServerDetailActivity.class);
			// Reads the entry set in getView; the putExtra call compiles only because OrgServerM
			// is Serializable or Parcelable.
			OrgServerM orgServer = (OrgServerM) v.getTag(R.id.tag_second);
			intent.putExtra("orgServer", orgServer);
			mContext.startActivity(intent);
		}
	}

}
