/*
 * Builds a horizontally scrolling grid of focusable tiles, one for each FunctionBox returned by
 * FunctionBoxSV.queryAllToShow, with every size derived from the screen width. The constructor
 * measures the display, creates the scroll view and inner frame, computes tile sizes, then calls
 * initMainScreen to build or refresh the tiles. Each tile in vflist has a highlight frame at the
 * same index in kuangList, and a tile's id is its index plus one. onKey stores the last D-pad
 * direction in flagkey, and onFocusChange reads it to choose the frame's entry animation, scroll
 * position and zoom animation. Clicks go to the abstract onClickListener.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.FunctionBoxSV;
import com.pribefen.ybytv.models.FunctionBox;
import com.loopj.android.image.SmartImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

public abstract class MainScreen2 implements OnFocusChangeListener,
		OnKeyListener {
	HorizontalScrollView scroll;
	FrameLayout frame;
	FrameLayout kuangFL;
	LinearLayout.LayoutParams paramsScroll;
	/**
	 * initMainScreen compares this list's size with vflist to choose between refreshing existing
	 * views and rebuilding them.
	 */
	public ArrayList<FunctionBox> fBArray=new ArrayList<FunctionBox>();
	FrameLayout vf;
	/**
	 * Tile views: index i holds the tile for fBArray index i, with id i + 1.
	 */
	ArrayList<FrameLayout> vflist=new ArrayList<FrameLayout>();
	FrameLayout kuang;
	FrameLayout.LayoutParams paramsParent;
	/**
	 * Highlight frames, parallel to vflist and laid out with the same params so each one overlays
	 * its tile; they stay invisible until their tile gains focus.
	 */
	ArrayList<FrameLayout> kuangList=new ArrayList<FrameLayout>();
	/**
	 * Last D-pad direction: 0 none, 1 up, 2 down, 3 left, 4 right.
	 */
	int flagkey=0;
	/**
	 * The 45 pair animates ordinary tiles, and the 25 pair animates the two wide tiles and the
	 * tall last tile.
	 */
	MyAnimation myAnimation = new MyAnimation(45, 100);
	MyAnimationExit myAnimationExit = new MyAnimationExit(45, 100);
	MyAnimation myAnimation1 = new MyAnimation(25, 100);
	MyAnimationExit myAnimationExit1 = new MyAnimationExit(25, 100);
	public Timer timer;
	/**
	 * Id of the tile that most recently lost focus; it starts at 1 and is reset to 1 on every
	 * rebuild.
	 */
	int lastId=1;
	FrameLayout.LayoutParams paramsChild;
	SmartImageView siv;
	int width;
	int height;
	int space;
	int f2width;
	int f2height;
	int f1width;
	int f1height;
	int f3width;
	int f3height;
	int xySpace;
	Context context;
	/**
	 * Replaced by whatever context is passed to getScroll, while context keeps the constructing
	 * activity.
	 */
	Context currentContext;
	MainScreen2 MS;
	public MainScreen2(final Activity act) {
        vflist=new ArrayList<FrameLayout>();
		MS=this;
		context=act;
		currentContext=act;
		DisplayMetrics dm = new DisplayMetrics();
		 act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 width=dm.widthPixels;
		 height=dm.heightPixels;
		 
		 scroll = new HorizontalScrollView(act) {
	
			// keeps the scroll view from scrolling to the focused child on its own
			@Override
			protected int computeScrollDeltaToGetChildRectOnScreen(
					Rect rect) {
			
				// Because this returns 0, a focus change never moves the scroll view by itself;
				// only the explicit scrollTo calls in onFocusChange do.
				return 0;
			}

		
		};
		
		// Keeps the scroll view itself out of D-pad focus, so focus lands on the tiles inside it.
		scroll.setFocusable(false);
		
		frame = new FrameLayout(act);
		// Holds every highlight frame; it is added to frame after all tiles, so the frames draw on
		// top of them.
		kuangFL=new FrameLayout(act);
		fBArray = FunctionBoxSV
				.queryAllToShow();
		paramsScroll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// This works out to about width/60, e.g. 1920 px gives 384 - 352 = 32.
		paramsScroll.topMargin=width/5-width*11/60;
        scroll.setLayoutParams(paramsScroll);
		scroll.addView(frame);
		
		scroll.setHorizontalScrollBarEnabled(false);
	
		// size
		
		space = width/120;
		// Example for width 1920: space 16, f2 352x352, f1 352x720, f3 704x352, xySpace 32.
		f2width = width*11/60;
		f2height = f2width;
		f1width = f2width;
		f1height = f2width * 2 + space;
		f3width = f2width * 2;
		f3height = f2width;
		xySpace = space * 2;
		// Must run after the sizes above are set, because layout uses them.
		initMainScreen(context);
	}

	public void initMainScreen(Context context) {
		
		// same number of boxes: only refresh the images and tags of the existing views
		if(fBArray.size()==vflist.size()){
			for (int i = 0; i < fBArray.size(); i++) {
				vf= vflist.get(i);
				vf.removeAllViews();
				// Indices 0 and 1 always take the wide branch, even when one of them is also the
				// last index.
				if (i == 0|| i==1) {
					vf.setId(i + 1);

					for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
						siv = new SmartImageView(context);
					
						paramsChild = new FrameLayout.LayoutParams(f3width,
								f3height);
						paramsChild.gravity = Gravity.CENTER;
						siv.setLayoutParams(paramsChild);
						siv.setScaleType(ScaleType.FIT_XY);
						siv.setFocusable(false);
						siv.setImageUrl(fBArray.get(i).getPicArray()[j],
								2);
						vf.addView(siv);
					}
					// tag_first is 1 while unfocused and -1 while focused; tag_second is the index
					// that onFocusChange uses to pick scrolling and animation.
					vf.setTag(R.id.tag_first, 1);
					vf.setTag(R.id.tag_second, i);
					vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
					vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
					vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
				} else if (i == fBArray.size() - 1) {
					vf.setId(i + 1);

					for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
						siv = new SmartImageView(context);
						paramsChild = new FrameLayout.LayoutParams(f1width,
								f1height);
						paramsChild.gravity = Gravity.CENTER;
						siv.setLayoutParams(paramsChild);
						siv.setScaleType(ScaleType.FIT_XY);
						siv.setFocusable(false);
						siv.setImageUrl(fBArray.get(i).getPicArray()[j],
								1);
						vf.addView(siv);
					}
					vf.setTag(R.id.tag_first, 1);
					vf.setTag(R.id.tag_second, i);
					vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
					vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
					vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
				
				} else {
					// Here both parities use the small size; parity matters only for position in
					// the rebuild path.
					if (i % 2 == 0) {
						vf.setId(i + 1);

						for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
							siv = new SmartImageView(context);
							paramsChild = new FrameLayout.LayoutParams(f2width,
									f2height);
							paramsChild.gravity = Gravity.CENTER;
							siv.setLayoutParams(paramsChild);
							siv.setScaleType(ScaleType.FIT_XY);
							siv.setFocusable(false);
							siv.setImageUrl(fBArray.get(i).getPicArray()[j],
									1);
							vf.addView(siv);
						}
						vf.setTag(R.id.tag_first, 1);
						vf.setTag(R.id.tag_second, i);
						vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
						vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
						vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());

					} else if (i % 2 == 1) {
						vf.setId(i + 1);

						for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
							siv = new SmartImageView(context);
							paramsChild = new FrameLayout.LayoutParams(f2width,
									f2height);
							paramsChild.gravity = Gravity.CENTER;
							siv.setLayoutParams(paramsChild);
							siv.setScaleType(ScaleType.FIT_XY);
							siv.setFocusable(false);
							siv.setImageUrl(fBArray.get(i).getPicArray()[j],
									1);
							vf.addView(siv);
						}
						vf.setTag(R.id.tag_first, 1);
						vf.setTag(R.id.tag_second, i);
						vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
						vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
						vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
					}

				}
			}
			
			// Keeps the existing containers, layout params and listeners.
			return;
		}
		// Rebuild path: drops all old tiles and frames and restarts the id history.
		frame.removeAllViews();
		kuangFL.removeAllViews();
        vflist=new ArrayList<FrameLayout>();
        kuangList=new ArrayList<FrameLayout>();
		lastId=1;
		// Creates every tile and frame before layout; vf is only a temporary here.
		for (int i = 0; i < fBArray.size(); i++) {
			vf=new FrameLayout(context);
			vf.setFocusable(true);
			vflist.add(vf);
			vf=new FrameLayout(context);
			vf.setFocusable(true);
			kuangList.add(vf);
		}
		for (int i = 0; i < fBArray.size(); i++) {
			vf= vflist.get(i);
			kuang = kuangList.get(i);
			if (i == 0|| i==1) {
				vf.setId(i + 1);
				// Wide tiles stack in the first column, e.g. at width 1920 the container is
				// 744x384 with top margins 40 for i = 0 and 408 for i = 1.
				paramsParent = new FrameLayout.LayoutParams(f3width + (space*5)/2,
						f3height + space*2);
				paramsParent.setMargins(xySpace-space, xySpace+(f3height +space)*i+space / 2, 0, xySpace);

				for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
					siv = new SmartImageView(context);
					paramsChild = new FrameLayout.LayoutParams(f3width,
							f3height);
					paramsChild.gravity = Gravity.CENTER;
					siv.setLayoutParams(paramsChild);
					siv.setScaleType(ScaleType.FIT_XY);
					siv.setFocusable(false);
					siv.setImageUrl(fBArray.get(i).getPicArray()[j],
							2);
					vf.addView(siv);
				}
				vf.setLayoutParams(paramsParent);
				vf.setOnClickListener(onclick);
				vf.setOnFocusChangeListener(this);
				vf.setOnKeyListener(this);
				vf.setTag(R.id.tag_first, 1);
				vf.setTag(R.id.tag_second, i);
				vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
				vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
				vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
				frame.addView(vf);
				kuang.setLayoutParams(paramsParent);
				kuang.setBackgroundResource(R.drawable.baisebk2);
				kuang.setVisibility(View.INVISIBLE);   
				kuangFL.addView(kuang);
			} else if (i == fBArray.size() - 1) {
				vf.setId(i + 1);
				// The tall last tile spans both rows; e.g. at width 1920 with 10 boxes, i = 9
				// gives a left margin of 3*368 + 704 + 32 + 8 = 1848.
				paramsParent = new FrameLayout.LayoutParams(f1width
						+ (space * 3) / 2, f1height + space * 3);
				paramsParent.setMargins((i - 2) / 2 * (space + f2width)
						+ f3width + xySpace + space / 2, space * 3 / 2,
						space, xySpace);

				for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
					siv = new SmartImageView(context);
					paramsChild = new FrameLayout.LayoutParams(f1width,
							f1height);
					paramsChild.gravity = Gravity.CENTER;
					siv.setLayoutParams(paramsChild);
					siv.setScaleType(ScaleType.FIT_XY);
					siv.setFocusable(false);
					siv.setImageUrl(fBArray.get(i).getPicArray()[j],
							2);
					vf.addView(siv);
				}
				vf.setLayoutParams(paramsParent);
				vf.setOnClickListener(onclick);
				vf.setOnFocusChangeListener(this);
				vf.setOnKeyListener(this);
				vf.setTag(R.id.tag_first, 1);
				vf.setTag(R.id.tag_second, i);
				vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
				vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
				vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
				frame.addView(vf);
				kuang.setLayoutParams(paramsParent);
				kuang.setBackgroundResource(R.drawable.baisebk2);
				kuang.setVisibility(View.INVISIBLE);
				kuangFL.addView(kuang);
			
			} else {
				// Even indices fill the top row and odd indices the bottom row, two per column
				// after the wide tiles; at width 1920, i = 2 and 3 sit at left 736 and i = 4 and 5
				// at left 1104, with top 32 for even and 400 for odd.
				if (i % 2 == 0) {
					vf.setId(i + 1);
					paramsParent = new FrameLayout.LayoutParams(f2width
							+ (space * 5) / 2, f2height + (space * 5) / 2);
					if (i == fBArray.size() - 1 || ((fBArray.size() - 1) / 2 == 0
							&& i == fBArray.size() - 2)) {
						paramsParent.setMargins(
								(i - 2) / 2 * (space + f2width) + f3width + xySpace,
								xySpace, xySpace, space);
					} else {
						paramsParent.setMargins(
								(i - 2) / 2 * (space + f2width) + f3width + xySpace,
								xySpace, space, space);
					}

					for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
						siv = new SmartImageView(context);
						paramsChild = new FrameLayout.LayoutParams(f2width,
								f2height);
						paramsChild.gravity = Gravity.CENTER;
						siv.setLayoutParams(paramsChild);
						siv.setScaleType(ScaleType.FIT_XY);
						siv.setFocusable(false);
						siv.setImageUrl(fBArray.get(i).getPicArray()[j],
								1);
						vf.addView(siv);
					}
					vf.setLayoutParams(paramsParent);
					vf.setOnClickListener(onclick);
					vf.setOnFocusChangeListener(this);
					vf.setOnKeyListener(this);
					vf.setTag(R.id.tag_first, 1);
					vf.setTag(R.id.tag_second, i);
					vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
					vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
					vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
					frame.addView(vf);
					kuang.setLayoutParams(paramsParent);
					kuang.setBackgroundResource(R.drawable.baisebk2);
					kuang.setVisibility(View.INVISIBLE);
					kuangFL.addView(kuang);

				} else if (i % 2 == 1) {
					vf.setId(i + 1);
					paramsParent = new FrameLayout.LayoutParams(f2width
							+ (space * 5) / 2, f2height + (space * 5) / 2);
					if (i == fBArray.size() - 1) {
						paramsParent.setMargins(
								(i - 2) / 2 * (space + f2width) + f3width + xySpace,
								f2height + space + xySpace, xySpace, xySpace);
					} else {
						paramsParent.setMargins(
								(i - 2) / 2 * (space + f2width) + f3width + xySpace,
								f2height + space + xySpace, space, xySpace);
					}

					for (int j = 0; j < fBArray.get(i).getPicArray().length; j++) {
						siv = new SmartImageView(context);
						paramsChild = new FrameLayout.LayoutParams(f2width,
								f2height);
						paramsChild.gravity = Gravity.CENTER;
						siv.setLayoutParams(paramsChild);
						siv.setScaleType(ScaleType.FIT_XY);
						siv.setFocusable(false);
						siv.setImageUrl(fBArray.get(i).getPicArray()[j],
								1);
						vf.addView(siv);
					}
					vf.setLayoutParams(paramsParent);
					vf.setOnClickListener(onclick);
					vf.setOnFocusChangeListener(this);
					vf.setOnKeyListener(this);
					vf.setTag(R.id.tag_first, 1);
					vf.setTag(R.id.tag_second, i);
					vf.setTag(R.id.tag_Three, fBArray.get(i).getData());
					vf.setTag(R.id.tag_Four, fBArray.get(i).getType());
					vf.setTag(R.id.tag_Five, fBArray.get(i).getFunction_id());
					frame.addView(vf);

					kuang.setLayoutParams(paramsParent);
					kuang.setBackgroundResource(R.drawable.baisebk2);
					kuang.setVisibility(View.INVISIBLE);
					kuangFL.addView(kuang);
				}

			}
		}
		// Added last so the frames overlay the tiles.
		frame.addView(kuangFL);
	}

	public abstract void onClickListener(View view);
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets the key go on to move focus, so flagkey is already set when
		// onFocusChange runs for the new tile.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			flagkey = 3;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			flagkey = 4;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			flagkey = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			flagkey = 2;
			break;

		default:
			break;
		}

		return false;
	}
	
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		if (v instanceof FrameLayout) {
			if (hasFocus) {
				// Indexing by id - 1 relies on ids being index + 1.
				kuangList.get(v.getId()-1).setVisibility(View.VISIBLE);
				
				// Scroll targets are fixed per index, e.g. width 1920 gives 1645 for 8, 9, 13 and
				// 14, 3565 for 15 and 16, and -1440 for 2 and 3, which HorizontalScrollView clamps
				// to 0; other indices do not scroll.
				if (((Integer) v.getTag(R.id.tag_second)) == 8
						 || ((Integer) v.getTag(R.id.tag_second)) == 9)
					{
					scroll.scrollTo((width * 6) / 7, 200);
				} else if (((Integer) v.getTag(R.id.tag_second)) == 15||((Integer) v.getTag(R.id.tag_second)) == 16) {
					scroll.scrollTo(width + (width * 6) / 7, 200);
				} else if (((Integer) v.getTag(R.id.tag_second)) == 2
						|| ((Integer) v.getTag(R.id.tag_second)) == 3) {
					scroll.scrollTo(-(width * 3) / 4, 200);
				} else if (((Integer) v.getTag(R.id.tag_second)) == 13
						|| ((Integer) v.getTag(R.id.tag_second)) == 14) {
					scroll.scrollTo((width * 6) / 7, 200);
				}
				v.setTag(R.id.tag_first, -1);
				// Only the first child image is animated.
				if (((Integer) v.getTag(R.id.tag_second)) == 0
						|| ((Integer) v.getTag(R.id.tag_second)) == 1
						|| ((Integer) v.getTag(R.id.tag_second)) == fBArray
								.size() - 1) {
					((FrameLayout)v).getChildAt(0).startAnimation(myAnimation1);
	
				} else {
					((FrameLayout)v).getChildAt(0).startAnimation(myAnimation);
				}

				
				switch (flagkey) {
				case 1:
				
					kuangList.get(v.getId() -1).startAnimation(AnimationUtils.loadAnimation(context, R.anim.enter_up));
					break;
				case 2:
				
					kuangList.get(v.getId() -1).startAnimation(AnimationUtils.loadAnimation(context, R.anim.enter_down));
				
					break;
				case 3:
					

					// Coming left from a tile other than the last, the plain left entry plays;
					// coming from the last tile, the variant depends on whether the new tile's id
					// is size - 2 or size - 1, and any other id gets no entry animation.
					if (lastId != kuangList.size()) {
						kuangList.get(v.getId() -1).startAnimation(AnimationUtils.loadAnimation(context, R.anim.enter_left));
					} else if (v.getId() == kuangList.size()-2) {
						kuangList.get(v.getId() -1).startAnimation(AnimationUtils.loadAnimation(context, R.anim.big_enter_left_up));
					} else if (v.getId() == kuangList.size()-1){
						kuangList.get(v.getId() -1).startAnimation(AnimationUtils.loadAnimation(context, R.anim.big_enter_left_down));
					}
					break;
				case 4:
					
					if (v.getId() != kuangList.size()) {
						kuangList.get(v.getId() -1).startAnimation(AnimationUtils.loadAnimation(context, R.anim.enter_right));
					
					} else {
						// Entering the last tile from the right makes a later left press return to
						// the tile it came from.
						v.setNextFocusLeftId(lastId);
						if (lastId == kuangList.size() - 2) {
							kuangList.get(v.getId()-1).startAnimation(AnimationUtils.loadAnimation(context, R.anim.big_enter_right_up));
							
						} else if (lastId == kuangList.size() - 1) {
							kuangList.get(v.getId() -1).startAnimation(AnimationUtils.loadAnimation(context, R.anim.big_enter_right_down));
						
						}

					}
					break;
				default:
					break;
				}
				// The old tile loses focus before the new one gains it, so lastId here names the
				// previous tile, whose frame animation is cleared.
				kuangList.get(lastId-1).clearAnimation();
				kuangList.get(lastId-1).setAnimation(null);
			} else {

				// Recorded for the left and right animation choices on the next focus gain.
				lastId = v.getId();
				v.setTag(R.id.tag_first, 1);
				kuangList.get(v.getId() -1).setVisibility(View.INVISIBLE);

				if (((Integer) v.getTag(R.id.tag_second)) == 0
						|| ((Integer) v.getTag(R.id.tag_second)) == 1
						|| ((Integer) v.getTag(R.id.tag_second)) == fBArray
								.size() - 1) {
					((FrameLayout)v).getChildAt(0).startAnimation(myAnimationExit1);
				
				} else {
					((FrameLayout)v).getChildAt(0).startAnimation(myAnimationExit);
				}
				// Detaches the finished exit animation from the first child 150 ms later.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						((FrameLayout)v).getChildAt(0).setAnimation(null);

					}
				}, 150);

			}

		}
	}
/**
 * Shared by every tile; it forwards to the subclass's onClickListener.
 */
OnClickListener onclick=new OnClickListener() {
	
	@Override
	public void onClick(View view) {
		onClickListener(view);
	}
} ;
	public Context getContext() {
		return context;
	}

	/**
	 * Decodes a raw resource as RGB_565 at sample size 3 to save memory; a failure to close the
	 * stream is only logged.
	 */
	public Drawable picDrawable(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 3;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public HorizontalScrollView getScroll(Context context) {
		currentContext=context;
	
		// Detaches the scroll view by clearing every child of its current LinearLayout parent,
		// siblings included; a missing or non-LinearLayout parent throws, and that is ignored.
		try {
			((LinearLayout) scroll.getParent()).removeAllViews();
		} catch (Exception e) {

		}

		

		return scroll;
	}
	public int getFlagkey() {
		return flagkey;
	}
	/**
	 * Setting 0 makes the next focus gain play no frame entry animation.
	 */
	public void setFlagkey(int flagkey) {
		this.flagkey = flagkey;
	}
	public Context getCurrentContext() {
		return currentContext;
	}
}
