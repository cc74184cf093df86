/*
 * Builds a horizontally scrolling grid of focusable image tiles, one per FunctionBox loaded in the
 * constructor, and reacts to focus and clicks on them. The constructor measures the screen,
 * derives every tile size from its width, puts a single FrameLayout inside a HorizontalScrollView
 * and then calls initMainScreen to fill it. initMainScreen either rebuilds all tiles or, when the
 * tile count still matches the data, only reloads images and tags into the existing tiles. Focus
 * changes scroll, animate and highlight a tile, and clicks are handed to the subclass through
 * onClickListener, with each tile carrying its index, data, type and function id as view tags.
 */
package com.peldanex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.FunctionBoxSV;
import com.pribefen.ybytv.models.FunctionBox;
import com.loopj.android.image.SmartImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

/**视频控件，顺序为从上到下从左到右
 * @ClassName: MainScreen1
 */
public abstract class MainScreen1 implements View.OnFocusChangeListener {
	/**
	 * Replaced by the query result in the constructor before any tile is built.
	 */
	public ArrayList<FunctionBox> fBArray = new ArrayList<FunctionBox>();
	// FrameLayout换行整理
	FrameLayout vf;
	SmartImageView iv;
	FrameLayout.LayoutParams paramsParent;
	FrameLayout.LayoutParams paramsChild;
	HorizontalScrollView scroll;
	FrameLayout frame;
	LinearLayout.LayoutParams paramsScroll;
	/**
	 * Collects tiles as they are added to frame; index 0 is read back so the large first tile can
	 * point its right focus at tile 1.
	 */
	ArrayList<FrameLayout> vfVf = new ArrayList<FrameLayout>();
	/**
	 * One tile per FunctionBox in index order; its size is compared with fBArray to choose between
	 * reusing and rebuilding tiles.
	 */
	ArrayList<FrameLayout> vflist = new ArrayList<FrameLayout>();
	/**
	 * The first pair animates every tile except index 0, and the second pair animates the large
	 * tile at index 0.
	 */
	MyAnimation myAnimation = new MyAnimation(70, 100);
	MyAnimationExit myAnimationExit = new MyAnimationExit(70, 100);
	MyAnimation myAnimation1 = new MyAnimation(40, 100);
	MyAnimationExit myAnimationExit1 = new MyAnimationExit(40, 100);
	int space, width, height;
	// 第二排Frame整理
	int f2width, f2height;
	// 第一排Frame整理
	int f1width, f1height;
	// 最外部垂直距离
	int xySpace;
	Context context;
	Context currentContext;
	public Timer timer;
	MainScreen1 MS;
	
	/**
	 * All sizes are derived before initMainScreen runs, because it reads space, f1width, f2width
	 * and xySpace when laying out tiles.
	 */
	public MainScreen1(Activity act) {
		vflist = new ArrayList<FrameLayout>();
		MS=this;
		this.context = act;
		this.currentContext = act;
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		// Returning 0 keeps the scroll view from scrolling on its own to reveal a focused tile, so
		// scrolling happens only through the fixed scrollTo calls in onFocusChange.
		scroll = new HorizontalScrollView(act) {
			@Override
			protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
				return 0;
			}
		};
		scroll.setFocusable(false);
		/**
		 * 此frame为scroll的唯一子控件，其他控制均显示在此frame中
		 */
		frame = new FrameLayout(act);
		// The data must be loaded here because initMainScreen sizes everything from fBArray.
		fBArray = FunctionBoxSV.queryAllToShow();
		paramsScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	 
		paramsScroll.leftMargin = width / 40;
		scroll.setLayoutParams(paramsScroll);
		scroll.addView(frame);
		scroll.setHorizontalScrollBarEnabled(false);
		
		
		// With a 1920 px wide screen: space 16, f2width 384, f1width 480, f1height 784 and xySpace
		// 32, so the first tile is as tall as two small rows plus one gap (384 + 16 + 384).
		space = width / 120;
		/**
		 * 第二排控件的宽度
		 */
		f2width = width / 5;
		f2height = f2width;// 第二排中控件的高
		/**
		 * 第一排控件的宽度
		 */
		f1width = width / 4;
		f1height = width * 2 / 5 + space;
		/**
		 * 第一排中控件纵向间距 及最外部垂直距离
		 */
		xySpace = space * 2;
		initMainScreen(context);
	}

	/**
	 * 功能框控件初始化
	 */
	public void initMainScreen(final Context context) {
		// When the counts match, the frames keep their ids, layout and listeners, and only their
		// images and tags are replaced; with empty data on the first call both sizes are 0 and
		// nothing is built.
		if (fBArray.size() == vflist.size()) {
			for (int i = 0; i < fBArray.size(); i++) {
				vf = vflist.get(i);
				vf.removeAllViews();
				// Index 0 is the large tile using f1 sizes; every other index uses the small f2
				// size.
				if (i == 0) {
					for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
						iv = new SmartImageView(context);
						paramsChild = new FrameLayout.LayoutParams(f1width,
								f1height);
						iv.setLayoutParams(paramsChild);
						iv.setFocusable(false);
						paramsChild.gravity = Gravity.CENTER;
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setImageUrl(fBArray.get(i).getPicArray()[j],
								2);
						vf.addView(iv);
					}
					// tag_first is 1 while a tile is unfocused and -1 while focused; tag_second
					// holds the index that onFocusChange uses for scrolling and animation choice.
					vf.setTag(R.id.tag_first, 1);
					vf.setTag(R.id.tag_second, i);
					vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
					vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
					vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
				} else {
					if (i % 2 == 1) {
						for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
							iv = new SmartImageView(context);
							paramsChild = new FrameLayout.LayoutParams(f2width,
									f2height);
							iv.setLayoutParams(paramsChild);
							iv.setFocusable(false);
							paramsChild.gravity = Gravity.CENTER;
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							iv.setImageUrl(fBArray.get(i).getPicArray()[j],
									1);
							vf.addView(iv);
						}
						vf.setTag(R.id.tag_first, 1);
						vf.setTag(R.id.tag_second, i);
						vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
						vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
						vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
					} else {
						if (i % 2 == 0) {
							for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
								iv = new SmartImageView(context);
								paramsChild = new FrameLayout.LayoutParams(
										f2width, f2height);
								iv.setLayoutParams(paramsChild);
								paramsChild.gravity = Gravity.CENTER;
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								iv.setFocusable(false);
								iv.setImageUrl(fBArray.get(i).getPicArray()[j],
										1);
								vf.addView(iv);
							}
							vf.setTag(R.id.tag_first, 1);
							vf.setTag(R.id.tag_second, i);
							vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
							vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
							vf.setTag(R.id.tag_Five, fBArray.get(i)
									.getFunction_id());
						}
					}
				}
			}
		} else {
			// Rebuild path: all old tiles are dropped and the frames are created first, so vflist
			// already has its full size when the second loop fills each frame.
			frame.removeAllViews();
			vflist = new ArrayList<FrameLayout>();
			vfVf.clear();
			for (int i = 0; i < fBArray.size(); i++) {
				vf = new FrameLayout(context);
				vf.setFocusable(true);
				vflist.add(vf);
			}

			for (int i = 0; i < fBArray.size(); i++) {
				vf = vflist.get(i);
				if (i == 0) {
					// Ids are index + 1, so tile 1 gets id 2, the right-focus target of tile 0.
					vf.setId(i + 1);
					// The box is 2*space/3 larger than the image, leaving a border around the
					// centred picture for the focus background; with space 16 it is 490 x 794 with
					// a 27 px left margin.
					paramsParent = new FrameLayout.LayoutParams(f1width + 2
							* space / 3, f1height + 2 * space / 3);
					paramsParent.setMargins(xySpace - space / 3, xySpace,
							space, xySpace);
					for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
						iv = new SmartImageView(context);
						paramsChild = new FrameLayout.LayoutParams(f1width,
								f1height);
						paramsChild.gravity = Gravity.CENTER;
						iv.setLayoutParams(paramsChild);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setFocusable(false);
						iv.setImageUrl(fBArray.get(i).getPicArray()[j],
								2);
						vf.addView(iv);
					}
					vf.setLayoutParams(paramsParent);
					vf.setOnClickListener(onclick);
					vf.setOnFocusChangeListener(this);
					vf.setTag(R.id.tag_first, 1);
					vf.setTag(R.id.tag_second, i);
					vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
					vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
					vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
					vfVf.add(vf);
					frame.addView(vf);
				} else {
					// Odd indices form the top row in column i/2; with the 1920 px numbers tile 1
					// sits 528 px from the left and tile 3 at 928.
					if (i % 2 == 1) {
						// 窗口的次序为从上到下从左到右
						vf.setId(i + 1);
						if (i == 1) {
							vfVf.get(0).setNextFocusRightId(vf.getId());
						}
						paramsParent = new FrameLayout.LayoutParams(f2width
								+ space / 2, f2height + space / 2);
						/**
						 * 最后一窗口右边距
						 */
						if ((i == fBArray.size() - 1)
								|| ((fBArray.size() - 1) / 2 == 0 && i == fBArray
										.size() - 2)) {
							paramsParent
									.setMargins((i / 2) * (space + f2width)
											+ f1width + space + xySpace,
											xySpace, xySpace, space);
						} else {
							paramsParent
									.setMargins((i / 2) * (space + f2width)
											+ f1width + space + xySpace,
											xySpace, space, space);
						}
						for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
							iv = new SmartImageView(context);
							paramsChild = new FrameLayout.LayoutParams(f2width,
									f2height);
							paramsChild.gravity = Gravity.CENTER;
							iv.setLayoutParams(paramsChild);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							iv.setFocusable(false);
							iv.setImageUrl(fBArray.get(i).getPicArray()[j],
									1);
							vf.addView(iv);
						}
						vf.setLayoutParams(paramsParent);
						vf.setOnClickListener(onclick);
						vf.setOnFocusChangeListener(this);
						vfVf.add(vf);
						vf.setTag(R.id.tag_first, 1);
						vf.setTag(R.id.tag_second, i);
						vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
						vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
						vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
						frame.addView(vf);
					} else {
						// Even indices from 2 form the bottom row in column (i-2)/2, placed one
						// small tile plus a gap lower; with the 1920 px numbers tile 2 is at left
						// 528 and top 432, directly under tile 1.
						if (i % 2 == 0) {
							// 窗口的次序为从上到下从左到右
							vf.setId(i + 1);
							paramsParent = new FrameLayout.LayoutParams(f2width
									+ space / 2, f2height + space / 2);
							// 最后一窗口右边距
							if ((i == fBArray.size() - 1)) {
								paramsParent.setMargins(((i - 2) / 2)
										* (space + f2width) + f1width + space
										+ xySpace, f2height + space + xySpace,
										xySpace, xySpace);
							} else {
								paramsParent.setMargins(((i - 2) / 2)
										* (space + f2width) + f1width + space
										+ xySpace, f2height + space + xySpace,
										space, xySpace);
							}

							for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
								iv = new SmartImageView(context);
								paramsChild = new FrameLayout.LayoutParams(
										f2width, f2height);
								paramsChild.gravity = Gravity.CENTER;
								iv.setLayoutParams(paramsChild);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								iv.setFocusable(false);
								iv.setImageUrl(fBArray.get(i).getPicArray()[j],
										1);
								vf.addView(iv);
							}
							vf.setLayoutParams(paramsParent);
							vf.setOnClickListener(onclick);
							vf.setOnFocusChangeListener(this);
							vf.setTag(R.id.tag_first, 1);
							vf.setTag(R.id.tag_second, i);
							vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
							vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
							vf.setTag(R.id.tag_Five,
									fBArray.get(i).getFunction_id());
							vfVf.add(vf);
							frame.addView(vf);
						}
					}
				}
			}
		}
	}

	/**
	 * Called for every tile click through onclick; subclasses read the tile tags to decide what to
	 * open.
	 */
	public abstract void onClickListener(View v);

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickListener(v);
		}
	};

	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
		if (v instanceof FrameLayout) {
			if (hasFocus) {
				// All tiles share one parent frame, so the focused tile is moved to the top of the
				// drawing order so its enlarged version overlaps its neighbours.
				v.bringToFront();
				// 滚动条用于动画的固定滚动
				if (((Integer) v.getTag(R.id.tag_second)) == 7
						|| ((Integer) v.getTag(R.id.tag_second)) == 8) {
					scroll.scrollTo(width * 6 / 7, 200);
				} else if (((Integer) v.getTag(R.id.tag_second)) == 15
						|| ((Integer) v.getTag(R.id.tag_second)) == 16) {
					scroll.scrollTo(width + width * 6 / 7, 200);
				} else if (((Integer) v.getTag(R.id.tag_second)) == 1
						|| ((Integer) v.getTag(R.id.tag_second)) == 2) {
					scroll.scrollTo(-width * 3 / 4, 200);
				} else if (((Integer) v.getTag(R.id.tag_second)) == 13
						|| ((Integer) v.getTag(R.id.tag_second)) == 14) {
					scroll.scrollTo(width * 6 / 7, 200);
				} 
				v.setTag(R.id.tag_first, -1);
				if (((Integer) v.getTag(R.id.tag_second)) != 0) {
					v.startAnimation(myAnimation);
				} else {
					v.startAnimation(myAnimation1);
				}
				// The highlight bitmap is decoded again on every focus gain.
				v.setBackgroundDrawable(picDrawable(getContext(),
						 R.drawable.baisebk) );
			} else {
				v.setTag(R.id.tag_first, 1);
				v.setBackgroundDrawable(null);
				if (((Integer) v.getTag(R.id.tag_second)) != 0) {
					v.startAnimation(myAnimationExit);
				} else {
					v.startAnimation(myAnimationExit1);
				}

				// The exit animation is detached 100 ms after it starts.
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setAnimation(null);
					}
				}, 100);
			}
		}
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 取到特定资源位置的图片
	 */
	public Drawable picDrawable(Context context, int b) {
		// RGB_565 stores 2 bytes per pixel and has no alpha, and a sample size of 3 asks the
		// decoder for a smaller bitmap, so the highlight costs less memory than a full-size
		// decode.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 3;
		InputStream is = context.getResources().openRawResource(b);
		Bitmap btp = BitmapFactory.decodeStream(is, null, opt);
		// The stream is closed after decoding; a failure to close is only logged.
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		BitmapDrawable bd = new BitmapDrawable(context.getResources(), btp);
		return bd;
	}

	/**
	 * 获取上端布局
	 */
	public HorizontalScrollView getScroll(Context context) {
		// Stores the caller's context before detaching the scroll view, so getCurrentContext
		// returns it afterwards.
		this.currentContext = context;
		try {
			// Clears every child of the current parent, not only the scroll view, so the view can
			// be added to a new layout; a missing parent or one that is not a LinearLayout throws
			// and is ignored.
			LinearLayout parent = (LinearLayout) scroll.getParent();
			parent.removeAllViews();
		} catch (Exception e) {

		}
		return scroll;
	}

	public Context getCurrentContext() {
		return currentContext;
	}
	public void setCurrentContext(Context currentContext) {
		
	}

}
