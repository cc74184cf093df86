/*
 * Builds and drives a TV-style screen with a banner flipper, a seven-card hospital carousel, a
 * service strip for the centred hospital and two pickers for department and city. onCreateView
 * inflates the layout, derives slot geometry from the screen size and starts the first load.
 * notifyData's response comes back through the Handler as LOAD_CLICK, which fills hospitalList and
 * the cards. Left and right D-pad keys on the focus frame over the centre card post
 * CIRCULATION_PREV or CIRCULATION_NEXT; handleMessage then recycles an edge card, shifts viewSet,
 * restacks the children and animates, and the animation-end listener reloads the service strip.
 * The circulation counter ties array slots to hospitalList positions, and clicks on the frame or a
 * service replace parentFrame's content with a detail view.
 */
package com.pribefen.ybytv.fragmentpager.lstd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.peldanex.MyAnimation;
import com.peldanex.MyAnimationExit;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.fragmentpager.mode.BackView;
import com.pribefen.ybytv.fragmentpager.mode.CityModel;
import com.pribefen.ybytv.fragmentpager.mode.DepartmentMode;
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;
import com.pribefen.ybytv.fragmentpager.mode.HospitalModel;
import com.pribefen.ybytv.fragmentpager.mode.ServiceModel;
import com.pribefen.ybytv.fragmentpager.mode.bigmodel.JiuYiLvSeTongDaoModel;
import com.pribefen.ybytv.fragmentpager.webserver.GetCityAndDivisionAddHospitalServer;
import com.pribefen.ybytv.popup.SpinnerCityPopup;
import com.pribefen.ybytv.popup.SpinnerPopup;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 就医绿色通道
 * 
 */
@SuppressWarnings("deprecation")
public class GreenChannelMainView implements Callback, OnClickListener,
		OnFocusChangeListener, OnKeyListener {
	/**
	 * Message codes read by handleMessage: the first two rotate the carousel by one slot, and
	 * LOAD_CLICK carries a server response.
	 */
	private static final int CIRCULATION_NEXT = 1;
	private static final int CIRCULATION_PREV = 2;
	private static final int LOAD_CLICK = 3;
	/**
	 * Last result of inderHospital; it is kept when that method meets an empty hospitalList, so
	 * the previous index is returned.
	 */
	int selectHos;
	FuWuMode fw;
	Handler handler;
	LinearLayout hospitalView;
	Activity activity;
	FrameLayout parentFrame;
	/**
	 * Received from the creator and forwarded as arg1 of the messages sent to
	 * MedicalServiceActivity.handler, and to HospitalView.
	 */
	int index;
	TextView name;
	TextView feature;
	TextView tips;
	FrameLayout kuankuang;
	/**
	 * One sixth of scrollWidth; together with scalX it sets the horizontal step between
	 * neighbouring card slots.
	 */
	int Spacing;
	/**
	 * Wall-clock time in milliseconds of the last key press that was allowed to move the carousel.
	 */
	long last;
	int rightIndex;
	int leftIndex;
	FrameLayout.LayoutParams rparams;
	FrameLayout parent;
	FrameLayout parentUp;
	LinearLayout mainLinearLayout;
	LinearLayout progressBar1;
	FrameLayout waitView;
	int height;
	int width;
	/**
	 * Replaced by dimension resources in onCreateView; these are pixel sizes for the outermost,
	 * smallest cards.
	 */
	float nametextSize = 13;
	float teshetextSize = 10;

	/**
	 * Written by onKey and read only by handleMessage.
	 */
	boolean keyChang = false;
	/**
	 * departId, countryId and cityId start as -1 in onCreateView and go out with every request;
	 * LOAD_CLICK replaces them with the server defaults.
	 */
	int departId;

	int countryId;

	int cityId;

	/**
	 * Tracks the department shown in spinner1 and is passed on to the detail views.
	 */
	int departNameId;

	int categoryId;
	HospitalModel hosModel;

	FrameLayout view;
	ViewFlipper viewFlipper;
	JiuYiLvSeTongDaoModel jylstd = new JiuYiLvSeTongDaoModel();
	ArrayList<HospitalModel> hospitalList = new ArrayList<HospitalModel>();
	ArrayList<CityModel> cityList = new ArrayList<CityModel>();
	ArrayList<DepartmentMode> departmentList = new ArrayList<DepartmentMode>();

	/**
	 * The seven card frames in left-to-right slot order, with index 3 as the centred card; each
	 * step rotates the references while reusing the same frames.
	 */
	FrameLayout viewSet[] = new FrameLayout[7];
	/**
	 * Step counter that starts at 6; CIRCULATION_NEXT raises it and CIRCULATION_PREV lowers it.
	 * The index helpers read slot 0 as circulation - 6, the centre slot as circulation - 3 and
	 * slot 6 as circulation, each modulo hospitalList.size(). After one NEXT from the start, slot
	 * 6 shows hospital 7 % size.
	 */
	int circulation = viewSet.length - 1;
	int scrollHeight;
	int scrollHeight2;
	int pageSize;
	int page;
	int scrollWidth2;

	int scrollWidth;
	AnimatorSet viewPagerAnim;
	/**
	 * Layout params for each slot, built once in onCreateView; handleMessage hands them to
	 * whichever frame occupies a slot.
	 */
	FrameLayout.LayoutParams paramsSet[] = new FrameLayout.LayoutParams[7];
	HorizontalScrollView scrollView;
	RelativeLayout spinner1;
	RelativeLayout spinner2;
	FrameLayout fuwulist;
	int itemWidth;
	int itemHeight;

	private ArrayAdapter<String> arr_adapter;

	private List<String> data_list;

	ImageView sImageView;
	int listIndex;

	/**
	 * onCreateView overwrites this with Spacing / 10.
	 */
	int scalX = 80;
	/**
	 * Each slot nearer the centre is 1 + scalArg times larger than its outer neighbour. Since
	 * 1.2164^3 ≈ 1.80, the 5/9 factor in onCreateView makes the centre card almost exactly
	 * scrollHeight2 by scrollWidth2.
	 */
	float scalArg = 0.2164f;
	/**
	 * Running id counter for generated views; every assignment adds a non-negative amount, so it
	 * never decreases.
	 */
	int creatId = 0;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Only constructs the object. onCreateView must run before any other method, because it
	 * creates the handler, the views and the image loader they use.
	 */
	public static GreenChannelMainView newInstance() {
		GreenChannelMainView newFragment = new GreenChannelMainView();
		return newFragment;
	}

	public GreenChannelMainView() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CIRCULATION_NEXT:
			// Both edge frames are visible while a step animates; the end listener hides the one
			// that finishes off-screen.
			viewSet[viewSet.length - 1].setVisibility(View.VISIBLE);
			viewSet[0].setVisibility(View.VISIBLE);
			// After the increment, addInderRight gives the hospital for the new rightmost slot;
			// from the start value 6 with 10 hospitals it returns 7. The three calls below agree
			// because circulation does not change between them.
			circulation++;
			// keyChang is set when the arrow direction has just reversed. The recycled view is
			// reloaded either way: it still holds the hospital of the opposite edge.
			if (!keyChang) {
				// The leftmost frame leaves the carousel, so it is reloaded with the incoming
				// rightmost hospital.
				view = viewSet[0];
				imageLoader.displayImage(hospitalList.get(addInderRight())
						.getHosIco(), (SmartImageView) view.getChildAt(0),
						options);

				((TextView) view.findViewById(R.id.name)).setText(hospitalList
						.get(addInderRight()).getHosName());
				((TextView) view.findViewById(R.id.teshe)).setText(hospitalList
						.get(addInderRight()).getHosFeature());

				// Shifts references one place left. Each frame keeps the params of the slot it
				// stood in, and startAnimRight's translation carries it one step across; the
				// recycled frame goes last with paramsSet[0].
				for (int i = 0; i < viewSet.length; i++) {
					if (i < viewSet.length - 1) {
						viewSet[i] = viewSet[i + 1];
						viewSet[i + 1].setLayoutParams(paramsSet[i + 1]);
					} else {
						viewSet[i] = view;
						view.setLayoutParams(paramsSet[0]);
					}
				}
			} else {
				// Same reload and shift as the branch above.
				view = viewSet[0];
				imageLoader.displayImage(hospitalList.get(addInderRight())
						.getHosIco(), (SmartImageView) view.getChildAt(0),
						options);
				((TextView) view.findViewById(R.id.name)).setText(hospitalList
						.get(addInderRight()).getHosName());
				((TextView) view.findViewById(R.id.teshe)).setText(hospitalList
						.get(addInderRight()).getHosFeature());
				for (int i = 0; i < viewSet.length; i++) {
					if (i == viewSet.length - 1) {
						viewSet[i] = view;
						viewSet[i].setLayoutParams(paramsSet[0]);
					} else {
						viewSet[i] = viewSet[i + 1];
						viewSet[i].setLayoutParams(paramsSet[i + 1]);
					}
				}
			}

			// Restacking and text sizing come before the animation so that frames scale from their
			// current size.
			initViewRight(viewSet);
			startAnimRight(viewSet);
			break;
		case CIRCULATION_PREV:
			viewSet[0].setVisibility(View.VISIBLE);
			viewSet[viewSet.length - 1].setVisibility(View.VISIBLE);
			// After the decrement, addInderLeft gives the hospital for the new leftmost slot; from
			// 6 with 10 hospitals, circulation becomes 5 and it returns 9.
			circulation--;
			if (!keyChang) {
				// The rightmost frame leaves, so it is reloaded with the incoming leftmost
				// hospital and moved to index 0.
				view = viewSet[viewSet.length - 1];
				imageLoader.displayImage(hospitalList.get(addInderLeft())
						.getHosIco(), (SmartImageView) view.getChildAt(0),
						options);

				((TextView) view.findViewById(R.id.name)).setText(hospitalList
						.get(addInderLeft()).getHosName());
				((TextView) view.findViewById(R.id.teshe)).setText(hospitalList
						.get(addInderLeft()).getHosFeature());

				// Walks downward so each reference is copied before it is overwritten. Each frame
				// keeps the params of its old slot and startAnimLeft moves it across; the recycled
				// frame takes index 0 with paramsSet[6].
				for (int i = viewSet.length - 1; i >= 0; i--) {
					if (i > 0) {
						viewSet[i] = viewSet[i - 1];
						viewSet[i].setLayoutParams(paramsSet[i - 1]);
					} else {
						viewSet[0] = view;
						viewSet[0].setLayoutParams(paramsSet[viewSet.length - 1]);
					}
				}

			} else {
				// Same reload and shift as the branch above.
				view = viewSet[viewSet.length - 1];
				imageLoader.displayImage(hospitalList.get(addInderLeft())
						.getHosIco(), (SmartImageView) view.getChildAt(0),
						options);
				((TextView) view.findViewById(R.id.name)).setText(hospitalList
						.get(addInderLeft()).getHosName());
				((TextView) view.findViewById(R.id.teshe)).setText(hospitalList
						.get(addInderLeft()).getHosFeature());
				for (int i = viewSet.length - 1; i >= 0; i--) {
					if (i > 0) {
						viewSet[i] = viewSet[i - 1];
						viewSet[i].setLayoutParams(paramsSet[i - 1]);
					} else {
						viewSet[0] = view;
						viewSet[0].setLayoutParams(paramsSet[viewSet.length - 1]);
					}
				}
			}
			initViewLeft(viewSet);
			startAnimLeft(viewSet);
			break;

		case LOAD_CLICK:
			try {
				// A wrong message object or a null part of the response ends in the catch below,
				// which only prints the trace.
				GetCityAndDivisionAddHospitalServer.ResObj s = (GetCityAndDivisionAddHospitalServer.ResObj) msg.obj;

				// An empty hospital list leaves the cards, lists and ids as they were and only
				// shows a toast.
				if (s.getFblist().getHospitalList().size() > 0) {
					// Lists and default ids are taken only when the response contains cities;
					// otherwise the old ones remain while the hospitals are still replaced.
					if (s.getFblist().getCityList().size() > 0) {
						cityList = s.getFblist().getCityList();
						departmentList = s.getFblist().getDepartmentList();
						cityId = s.getDefaultCityId();
						countryId = cityId;
						departNameId = departId = s.getDefaultDepartId();
						// The server's default city index selects the label for spinner2; an index
						// outside cityList reaches the catch.
						listIndex = s.getDefaultCityIndex();

						((TextView) (spinner2).getChildAt(0))
								.setText(cityList.get(listIndex).getCityName());
					}
					hospitalList = s.getFblist().getHospitalList();
					// Fills the cards and the service strip, then reveals the pickers and card
					// area and hides the progress view.
					updateHospital();
					spinner2.setVisibility(View.VISIBLE);
					spinner1.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.INVISIBLE);

				} else {
					Toast.makeText(activity, R.string.notdata,
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return false;
	}

	public int inderHospital() {
		try {
			// Centre slot 3 holds hospital circulation - 3. A zero size throws
			// ArithmeticException, which is swallowed, so selectHos keeps its last value. Java's %
			// keeps the dividend's sign, hence the correction below: circulation 1 with 4
			// hospitals gives -2, which becomes 2.
			selectHos = (circulation - 3) % hospitalList.size();
		} catch (Exception e) {
		}
		if (selectHos < 0) {
			selectHos = hospitalList.size() + selectHos;
		}
		return selectHos;
	}

	/**
	 * hospitalList must not be empty here or in addInderRight: a zero size throws
	 * ArithmeticException out of the method.
	 */
	public synchronized int addInderLeft() {
		// The % binds before the subtraction, so this is (circulation - 6 % size) % size, which is
		// congruent to circulation - 6 modulo size and lies in (-size, size) before the
		// correction. Example: size 4 with circulation 5 gives (5 - 2) % 4 = 3, the same as (5 -
		// 6) mod 4.
		leftIndex = (circulation - 6 % hospitalList.size())
				% hospitalList.size();
		if (leftIndex < 0) {
			leftIndex = hospitalList.size() + leftIndex;
		}
		return leftIndex;
	}

	public synchronized int addInderRight() {
		// Rightmost slot 6 holds hospital circulation, made non-negative below.
		rightIndex = circulation % hospitalList.size();
		if (rightIndex < 0) {
			rightIndex = hospitalList.size() + rightIndex;
		}
		return rightIndex;
	}

	/**
	 * Animation length in milliseconds: 400 for separate presses and 200 while presses arrive
	 * quickly. Values above 200 also select the restacking that keeps the centre card on top.
	 */
	int spaceTime = 400;

	private void startAnimLeft(View viewArg[]) {
		// Three blocks of seven animators: translations at 0–6, scaleX at 7–13 and scaleY at
		// 14–20, all played together.
		Animator anim[] = new Animator[viewArg.length * 3];
		for (int i = 0; i < viewArg.length; i++) {
			// Moves every frame right by Spacing + scalX, the distance between neighbouring slot
			// centres laid out in onCreateView.
			anim[i] = translationAnim(viewArg[i], 0, Spacing + scalX);
		}
		for (int i = 0; i < viewArg.length; i++) {
			// Indexes 0–3 grow by 1 + scalArg and the rest shrink by its inverse. For indexes 1–3
			// this turns the params of the slot they came from into the size of the slot they move
			// to.
			if (i <= viewArg.length / 2) {
				anim[viewArg.length + i] = scaleXAnim(viewArg[i], 1, scalArg + 1);
				anim[viewArg.length * 2 + i] = scaleYAnim(viewArg[i], 1,
						scalArg + 1);
			} else {
				anim[viewArg.length + i] = scaleXAnim(viewArg[i], 1,
						1 / (scalArg + 1));
				anim[viewArg.length * 2 + i] = scaleYAnim(viewArg[i], 1,
						1 / (scalArg + 1));
			}
		}
		CircleAnimListenerLeft mCircleListener = new CircleAnimListenerLeft();
		viewPagerAnim = new AnimatorSet();
		viewPagerAnim.setDuration(spaceTime);
		// ObjectAnimator leaves the end values on the views. The next step starts again from
		// translation 0 and scale 1 after the params have been reassigned.
		viewPagerAnim.playTogether(anim);
		viewPagerAnim.start();
		// At normal speed the centre frame is raised above its neighbours, matching the child
		// order chosen by initViewLeft or initViewRight.
		if (spaceTime > 200) {
			viewSet[3].bringToFront();
		}
		viewPagerAnim.addListener(mCircleListener);
	}

	/**
	 * Mirror of startAnimLeft: everything moves left one pitch, indexes 0–2 shrink and 3–6 grow,
	 * so the frame arriving at the centre from slot 4 grows to centre size.
	 */
	private void startAnimRight(View viewArg[]) {
		Animator anim[] = new Animator[viewArg.length * 3];
		for (int i = 0; i < viewArg.length; i++) {
			anim[i] = translationAnim(viewArg[i], 0, -Spacing - scalX);
		}
		for (int i = 0; i < viewArg.length; i++) {
			if (i < viewArg.length / 2) {
				anim[viewArg.length + i] = scaleXAnim(viewArg[i], 1,
						1 / (scalArg + 1));
				anim[viewArg.length * 2 + i] = scaleYAnim(viewArg[i], 1,
						1 / (scalArg + 1));
			} else {
				anim[viewArg.length + i] = scaleXAnim(viewArg[i], 1,
						scalArg + 1);
				anim[viewArg.length * 2 + i] = scaleYAnim(viewArg[i], 1,
						scalArg + 1);
			}
		}
		CircleAnimListenerRight mCircleListener = new CircleAnimListenerRight();
		viewPagerAnim = new AnimatorSet();
		viewPagerAnim.setDuration(spaceTime);
		viewPagerAnim.playTogether(anim);
		viewPagerAnim.start();
		if (spaceTime > 200) {
			viewSet[3].bringToFront();
		}
		viewPagerAnim.addListener(mCircleListener);
	}

	/**
	 * After a rightward move, hides the frame now at index 6 and loads the services of the new
	 * centre hospital.
	 */
	private class CircleAnimListenerLeft extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			viewSet[viewSet.length - 1].setVisibility(View.INVISIBLE);
			updateServer(hospitalList.get(inderHospital()).getServerList());
		}
	}

	/**
	 * After a leftward move, hides the frame now at index 0 and loads the services of the new
	 * centre hospital.
	 */
	private class CircleAnimListenerRight extends AnimatorListenerAdapter {
		@Override
		public void onAnimationEnd(Animator animation) {
			viewSet[0].setVisibility(View.INVISIBLE);
			updateServer(hospitalList.get(inderHospital()).getServerList());
		}
	}

	/**
	 * Animates the View property through its translationX setter; scaleXAnim and scaleYAnim do the
	 * same for scale.
	 */
	private Animator translationAnim(Object object, float from, float to) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(object, "translationX",
				from, to);
		return animator;
	}

	private Animator scaleXAnim(Object object, float from, float to) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "scaleX",
				from, to);
		return objectAnimator;
	}

	private Animator scaleYAnim(Object object, float from, float to) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object, "scaleY",
				from, to);
		return objectAnimator;
	}

	/**
	 * Requests hospitals, cities and departments for the current service and the department and
	 * city ids. Only a response with RET_CODE 1 is forwarded, posted to handler so that
	 * handleMessage touches the views on the handler's thread. Needs fw and handler from
	 * onCreateView.
	 */
	public void notifyData() {
		new GetCityAndDivisionAddHospitalServer(activity, fw.getFuwu_id(), 1,
				Integer.MAX_VALUE, departId, countryId, cityId) {
			public void handleResponse(ResObj rs) {

				if (rs.getRET_CODE() == 1) {
					GreenChannelMainView.this.handler.obtainMessage(LOAD_CLICK, rs).sendToTarget();
				}

			}
		}.excute();
	}

	/**
	 * 医院滚动。
	 */

	public View onCreateView(Activity activity, FuWuMode fw, int index,
			FrameLayout parentFrame) {
		this.parentFrame = parentFrame;
		this.fw = fw;
		this.activity = activity;
		this.index = index;
		// Image options must exist before the banner images below are requested.
		initImageLoader();

		// getDimension returns pixels, which is why text sizes are later set with COMPLEX_UNIT_PX.
		nametextSize = activity.getResources().getDimension(
				R.dimen.shade_min_textsize);
		teshetextSize = activity.getResources().getDimension(
				R.dimen.teshe_shade_min_textsize);
		// Bound to the calling thread's looper; notifyData and onKey route all carousel work
		// through it.
		handler = new Handler(this);
		mainLinearLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.medical_guide_layout, null);
		viewFlipper = (ViewFlipper) mainLinearLayout
				.findViewById(R.id.viewFlipper);
		name = (TextView) mainLinearLayout.findViewById(R.id.name);
		tips = (TextView) mainLinearLayout.findViewById(R.id.tips);
		feature = (TextView) mainLinearLayout.findViewById(R.id.feature);

		progressBar1 = (LinearLayout) mainLinearLayout
				.findViewById(R.id.progressBar1);
		waitView = (FrameLayout) mainLinearLayout.findViewById(R.id.waitView);

		// fw.getPic() holds file names separated by ';'. Each name is appended to the media server
		// address and shown as one flipper page.
		String pics[] = fw.getPic().split(";");
		for (int i = 0; i < pics.length; i++) {
			sImageView = new ImageView(activity);
			sImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage("http://www.media-server.example/" + pics[i],
					sImageView, options);
			viewFlipper.addView(sImageView);
		}
		// Animations and the 10-second interval are set only when there is more than one page to
		// flip between.
		if (pics.length > 1) {
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.leave_up));
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.enter_down_all));
			viewFlipper.setFlipInterval(10000);
		}
		viewFlipper.startFlipping();
		name.setText(fw.getCateName());
		tips.setText(fw.getTips());
		feature.setText(fw.getFeature());

		parent = (FrameLayout) mainLinearLayout.findViewById(R.id.parent);
		parentUp = (FrameLayout) mainLinearLayout.findViewById(R.id.parentUp);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		viewSet = new FrameLayout[7];
		// Example on a 1920×1080 screen: scrollHeight 399, scrollHeight2 369, scrollWidth2 492,
		// scrollWidth 1600, Spacing 266 and scalX 26.
		scrollHeight = (int) (height * 0.37f);
		scrollHeight2 = scrollHeight - 30;
		scrollWidth2 = scrollHeight2 * 4 / 3;

		scrollWidth = (width) * 5 / 6;
		Spacing = scrollWidth / 6;

		// parent holds the cards and parentUp holds the focus frame; both get the same size so
		// that the frame overlays the centre card.
		rparams = new FrameLayout.LayoutParams(scrollWidth, scrollHeight);
		parent.setLayoutParams(rparams);
		parentUp.setLayoutParams(rparams);

		scalX = Spacing / 10;

		int offTopButton = activity.getResources().getDimensionPixelSize(
				R.dimen.yyspacing_radius);

		// Slot sizes grow by 1 + scalArg per step toward index 3 and mirror beyond it. In the
		// 1920×1080 example, slot 0 is 273×205 and slot 3 is 491×368.
		for (int i = 0; i < viewSet.length; i++) {
			if (i <= viewSet.length / 2) {
				itemHeight = (int) (scrollHeight2 * (Math.pow(scalArg + 1.0f, i)) * 5.0 / 9);

				itemWidth = (int) (scrollWidth2 * (Math.pow(scalArg + 1.0f, i)) * 5.0 / 9);
				paramsSet[i] = new FrameLayout.LayoutParams(itemWidth,
						itemHeight);
				// Puts each card's centre at Spacing * i - (3 - i) * scalX, so neighbouring
				// centres are Spacing + scalX apart, the translation the animations use. For slot
				// 3 in the example, 798 - 245 gives a left margin of 553, and the top margin (399
				// - 368) / 2 = 15 centres it vertically.
				paramsSet[i].setMargins(Spacing * i - itemWidth / 2
						- (3 - i) * scalX, (scrollHeight - itemHeight) / 2, 0,
						0);
				view = (FrameLayout) LayoutInflater.from(activity).inflate(
						R.layout.scroll_item_layout, null);
				view.setLayoutParams(paramsSet[i]);
				// Ids from creatId are 0, 1, 3 and 6 for slots 0–3 here, and 11, 17 and 24 for
				// slots 4–6 below.
				view.setId(creatId += i);
				viewSet[i] = view;
				// The focus frame is offTopButton larger than the centre card in each direction
				// and shifted by half of that, so it rings the card with equal borders. It
				// receives the focus, click and key events for the whole carousel.
				if (i == viewSet.length / 2) {
					rparams = new FrameLayout.LayoutParams(itemWidth
							+ offTopButton, itemHeight + offTopButton);
					rparams.setMargins(Spacing * i - itemWidth / 2 - (3 - i)
							* scalX - offTopButton / 2, (scrollHeight
							- itemHeight)
							/ 2 - offTopButton / 2, 0, 0);
					kuankuang = (FrameLayout) LayoutInflater.from(activity)
							.inflate(R.layout.yiyuan_kuankuang_layout, null);
					kuankuang.setLayoutParams(rparams);
					kuankuang.setOnFocusChangeListener(this);
					kuankuang.setOnClickListener(this);
					kuankuang.setOnKeyListener(this);
					parentUp.addView(kuankuang);
				}
			} else {
				// The right half mirrors the left: slot i uses the exponent of slot 6 - i.
				itemHeight = (int) (scrollHeight2 * (Math.pow(scalArg + 1.0f,
						viewSet.length - 1 - i)) * 5.0 / 9);
				itemWidth = (int) (scrollWidth2 * (Math.pow(scalArg + 1.0f,
						viewSet.length - 1 - i)) * 5.0 / 9);
				paramsSet[i] = new FrameLayout.LayoutParams(itemWidth,
						itemHeight);
				paramsSet[i].setMargins(Spacing * i - itemWidth / 2
						- (3 - i) * scalX, (scrollHeight - itemHeight) / 2, 0,
						0);
				view = (FrameLayout) LayoutInflater.from(activity).inflate(
						R.layout.scroll_item_layout, null);
				view.setLayoutParams(paramsSet[i]);

				view.setId(creatId = creatId + i + 1);
				viewSet[i] = view;
			}
		}

		// Text scales with the same exponent as its card; initViewAnim repeats this after
		// stacking.
		for (int i = 0; i < viewSet.length; i++) {
			if (i <= viewSet.length / 2) {

				((TextView) viewSet[i].findViewById(R.id.name))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (nametextSize * (Math.pow(scalArg + 1.0f,
										i))));
				((TextView) viewSet[i].findViewById(R.id.teshe))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (teshetextSize * (Math.pow(scalArg + 1.0f,
										i))));
			} else {
				((TextView) viewSet[i].findViewById(R.id.name))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (nametextSize * (Math.pow(scalArg + 1.0f,
										viewSet.length - 1 - i))));

				((TextView) viewSet[i].findViewById(R.id.teshe))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (teshetextSize * (Math.pow(scalArg + 1.0f,
										viewSet.length - 1 - i))));
			}
		}

		// Edge slots 0 and 6 stay hidden at rest and are shown only while a step animates.
		viewSet[viewSet.length - 1].setVisibility(View.INVISIBLE);
		viewSet[0].setVisibility(View.INVISIBLE);
		initViewAnim(viewSet);

		// Service strip: full width, a quarter of the screen height, pinned to the bottom.
		rparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (height * 0.25f));
		rparams.setMargins(20, 0, 20, 20);
		rparams.gravity = Gravity.BOTTOM;
		scrollView = (HorizontalScrollView) mainLinearLayout
				.findViewById(R.id.scrollView);
		scrollView.setLayoutParams(rparams);
		fuwulist = (FrameLayout) scrollView.findViewById(R.id.fuwulist);
		// The strip itself takes no focus, so D-pad focus goes to the service items inside it.
		scrollView.setFocusable(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		spinner1 = (RelativeLayout) mainLinearLayout
				.findViewById(R.id.spinner1);
		spinner1.setOnClickListener(this);
		spinner1.setOnFocusChangeListener(this);

		spinner2 = (RelativeLayout) mainLinearLayout
				.findViewById(R.id.spinner2);
		spinner2.setOnClickListener(this);
		spinner2.setOnFocusChangeListener(this);
		// The first request is sent with -1 ids; the response's defaults replace them.
		cityId = -1;
		departId = -1;
		countryId = -1;
		notifyData();
		return mainLinearLayout;
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();

		// Images are cached in memory and on disk and decoded as RGB_565. The 100 ms fade runs
		// only for images served from the memory cache. resetViewBeforeLoading(false) leaves a
		// recycled card showing its previous image until the new one is ready.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.displayer(new FadeInBitmapDisplayer(100, false, false, true))
				.build();

	}

	/**
	 * Needs the focus frame created in onCreateView.
	 */
	public void requestFouse() {
		kuankuang.requestFocus();
	}

	/**
	 * Shared by every service item for its focus-gain and focus-loss effects.
	 */
	MyAnimation myAnimation = new MyAnimation(20, 100);
	MyAnimationExit myAnimationExit = new MyAnimationExit(20, 100);
	View lastView;

	/**
	 * Slot i shows hospital i % size, so lists shorter than seven repeat: with 4 hospitals the
	 * slots show 0, 1, 2, 3, 0, 1, 2 and the centre shows hospital 3. A zero size throws
	 * ArithmeticException.
	 */
	public void updateHospital() {
		for (int i = 0; i < viewSet.length; i++) {
			int index = i % hospitalList.size();
			imageLoader.displayImage(hospitalList.get(index).getHosIco(),
					(SmartImageView) viewSet[i].findViewById(R.id.imageview),
					options);

			((TextView) viewSet[i].findViewById(R.id.name)).setText(hospitalList.get(index).getHosName());
			((TextView) viewSet[i].findViewById(R.id.teshe)).setText(hospitalList.get(index)
					.getHosFeature());

		}
		// Service strip for the centre slot; the inderHospital call afterwards only refreshes
		// selectHos.
		updateServer(hospitalList.get(3 % hospitalList.size()).getServerList());
		inderHospital();
	}

	public void updateServer(ArrayList<ServiceModel> serverList) {

		// The strip is rebuilt from scratch on each call.
		fuwulist.removeAllViews();
		for (int i = 0; i < serverList.size(); i++) {
			RelativeLayout fuwuItem = (RelativeLayout) LayoutInflater.from(
					activity).inflate(R.layout.fuwu_layout_item, null);

			SmartImageView imageview = (SmartImageView) fuwuItem
					.findViewById(R.id.imageview);
			TextView price = (TextView) fuwuItem.findViewById(R.id.price);
			TextView jieshao = (TextView) fuwuItem.findViewById(R.id.jieshao);
			TextView name = (TextView) fuwuItem.findViewById(R.id.name);

			imageLoader.displayImage(serverList.get(i).getSevIco(), imageview,
					options);

			jieshao.setText(serverList.get(i).getSevTips1());
			// A price containing "-1" hides the price view; INVISIBLE keeps its space in the item
			// layout.
			if (serverList.get(i).getSevPriceNow().contains("-1")) {
				price.setVisibility(View.INVISIBLE);
			} else {
				price.setText(serverList.get(i).getSevPriceNow());
			}
			name.setText(serverList.get(i).getSevName());

			// Three items span scrollWidth minus 160 px, with 20 px gaps, each placed by left
			// margin inside the FrameLayout. With scrollWidth 1600 the width is 480 and the
			// margins are 20, 520, 1020, 1520.
			FrameLayout.LayoutParams rparams = new FrameLayout.LayoutParams((scrollWidth
					- 80 - 80) / 3, FrameLayout.LayoutParams.MATCH_PARENT);
			rparams.setMargins((((scrollWidth - 80 - 80) / 3) * i) + ((i + 1)
					* 20), 0, 0, 0);
			fuwuItem.setLayoutParams(rparams);
			// Ids continue from creatId, so each rebuild hands out ids larger than any given
			// before.
			fuwuItem.setId(creatId = creatId + i + 1);
			fuwuItem.setTag(serverList.get(i));
			fuwuItem.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(final View v, boolean hasFocus) {
					if (hasFocus) {
						v.startAnimation(myAnimation);
					} else {
						v.startAnimation(myAnimationExit);
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								v.setAnimation(null);

							}
						}, 200);

					}
				}
			});
			fuwuItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail of the tagged service at the current centre hospital and
					// swaps it into parentFrame.
					MedicalServiceActivity.fouseFalseTitle();
					serviceDetailsView = ServiceDetailsView
							.newInstance()
							.onCreateView(
									activity,
									(ServiceModel) v.getTag(),
									hospitalList.get(inderHospital()).getId(),
									departNameId, parentFrame);
					parentFrame.removeAllViews();
					parentFrame.addView(serviceDetailsView);

					// Message 4 carries index and a BackView holding this screen and the clicked
					// item's id, as the focus-frame click also sends.
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = index;
					msg.obj = new BackView(mainLinearLayout, v.getId());
					MedicalServiceActivity.handler.sendMessage(msg);

				}
			});
			fuwulist.addView(fuwuItem);
		}

	}

	/**
	 * Stacks the cards in the order 0, 1, 2, 6, 5, 4, 3. Later children draw on top, so the centre
	 * overlaps both neighbours and each card overlaps the one further out. Text then uses exponent
	 * i up to index 3 and 6 - i beyond.
	 */
	public void initViewAnim(FrameLayout viewArg[]) {
		parent.removeAllViews();
		parent.addView(viewArg[0]);
		parent.addView(viewArg[1]);
		parent.addView(viewArg[2]);

		parent.addView(viewArg[6]);
		parent.addView(viewArg[5]);
		parent.addView(viewArg[4]);

		parent.addView(viewArg[3]);
		for (int i = 0; i < viewSet.length; i++) {
			if (i <= viewSet.length / 2) {

				((TextView) viewSet[i].findViewById(R.id.name))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (nametextSize * (Math.pow(scalArg + 1.0f,
										i))));

				((TextView) viewSet[i].findViewById(R.id.teshe))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (teshetextSize * (Math.pow(scalArg + 1.0f,
										i))));
			} else {
				((TextView) viewSet[i].findViewById(R.id.name))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (nametextSize * (Math.pow(scalArg + 1.0f,
										viewSet.length - 1 - i))));

				((TextView) viewSet[i].findViewById(R.id.teshe))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (teshetextSize * (Math.pow(scalArg + 1.0f,
										viewSet.length - 1 - i))));
			}
		}
	}

	/**
	 * Runs after the leftward shift, when viewSet[i] still holds the params of slot i + 1. Text
	 * uses that slot's exponent, i + 1 below index 3 and 5 - i from 3 on, so the following scale
	 * carries text and card together. At 200 ms the children are simply added in index order.
	 */
	public void initViewRight(FrameLayout viewArg[]) {
		if (spaceTime > 200) {
			parent.removeAllViews();
			parent.addView(viewArg[0]);
			parent.addView(viewArg[1]);
			parent.addView(viewArg[2]);

			parent.addView(viewArg[6]);
			parent.addView(viewArg[5]);
			parent.addView(viewArg[4]);
			parent.addView(viewArg[3]);
		} else {
			parent.removeAllViews();
			parent.addView(viewArg[0]);
			parent.addView(viewArg[1]);
			parent.addView(viewArg[2]);
			parent.addView(viewArg[3]);
			parent.addView(viewArg[4]);
			parent.addView(viewArg[5]);
			parent.addView(viewArg[6]);
		}
		for (int i = 0; i < viewArg.length; i++) {
			if (i < viewArg.length / 2) {
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						(float) (nametextSize * (Math.pow(scalArg + 1.0f, i + 1))));

				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						(float) (teshetextSize * (Math.pow(scalArg + 1.0f, i + 1))));
			} else {
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						(float) (nametextSize * (Math.pow(scalArg + 1.0f,
								viewArg.length - i - 1 - 1))));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						(float) (teshetextSize * (Math.pow(scalArg + 1.0f,
								viewArg.length - i - 1 - 1))));
			}
		}
	}

	/**
	 * Runs after the rightward shift, when viewSet[i] holds the params of slot i - 1, so text uses
	 * exponent i - 1 up to index 3 and 7 - i above. With nametextSize 20 px, index 3 gets 20 ×
	 * 1.2164² ≈ 29.6 px before growing toward the centre. In fast mode the children go in from 6
	 * down to 0.
	 */
	public void initViewLeft(FrameLayout viewArg[]) {
		if (spaceTime > 200) {
			parent.removeAllViews();
			parent.addView(viewArg[0]);
			parent.addView(viewArg[1]);
			parent.addView(viewArg[2]);

			parent.addView(viewArg[6]);
			parent.addView(viewArg[5]);
			parent.addView(viewArg[4]);
			parent.addView(viewArg[3]);
		} else {
			parent.removeAllViews();
			parent.addView(viewArg[6]);
			parent.addView(viewArg[5]);
			parent.addView(viewArg[4]);
			parent.addView(viewArg[3]);
			parent.addView(viewArg[2]);
			parent.addView(viewArg[1]);
			parent.addView(viewArg[0]);
		}

		for (int i = 0; i < viewArg.length; i++) {
			if (i <= viewArg.length / 2) {
				((TextView) viewSet[i].findViewById(R.id.name)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX,

						(float) (nametextSize * (Math.pow(scalArg + 1.0f, i - 1))));
				((TextView) viewSet[i].findViewById(R.id.teshe)).setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						(float) (teshetextSize * (Math.pow(scalArg + 1.0f, i - 1))));

			} else {
				((TextView) viewSet[i].findViewById(R.id.name))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (nametextSize * (Math.pow(scalArg + 1.0f,
										viewArg.length - i))));
				((TextView) viewSet[i].findViewById(R.id.teshe))
						.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								(float) (teshetextSize * (Math.pow(scalArg + 1.0f,
										viewArg.length - i))));
			}
		}
	}

	public void initWebData() {

	}

	FrameLayout serviceDetailsView;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// The arrow shows sjbai2 while the popup is open; select restores sjbai1 whatever is
		// chosen.
		case R.id.spinner1:
			((ImageView) (((RelativeLayout) v).getChildAt(1)))
					.setBackgroundResource(R.drawable.sjbai2);
			new SpinnerPopup() {
				@Override
				public String select(DepartmentMode keshi) {
					// A null choice only restores the arrow. A different department updates both
					// departId and departNameId and reloads; picking the current one does not.
					if (keshi != null) {
						((TextView) (((RelativeLayout) v).getChildAt(0)))
								.setText(keshi.getDepartName());
						if (departNameId != keshi.getDepartNameId()) {
							departId = departNameId = keshi.getDepartNameId();
							notifyData();
						}
					}
					((ImageView) (((RelativeLayout) v).getChildAt(1)))
							.setBackgroundResource(R.drawable.sjbai1);
					return null;
				}

			}.getSpinnerPopup(activity, v, v.getWidth(), departmentList,
					departNameId);
			break;
		case R.id.spinner2:
			((ImageView) (((RelativeLayout) v).getChildAt(1)))
					.setBackgroundResource(R.drawable.sjbai2);
			new SpinnerCityPopup() {
				@Override
				public String select(CityModel keshi) {
					if (keshi != null) {
						((TextView) (((RelativeLayout) v).getChildAt(0)))
								.setText(keshi.getCityName());
						// Only cityId changes here; countryId keeps its earlier value for the next
						// request.
						if (cityId != keshi.getCityId()) {
							cityId = keshi.getCityId();
							notifyData();
						}
					}
					((ImageView) (((RelativeLayout) v).getChildAt(1)))
							.setBackgroundResource(R.drawable.sjbai1);
					return null;
				}
			}.getSpinnerPopup(activity, v, v.getWidth(), cityList, cityId);
			break;
		case R.id.kuangkuang:
			// The back message goes out before the hospital view replaces this screen. Focus then
			// moves to the new view's frame, and a failure there is ignored.
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = index;
			msg.obj = new BackView(mainLinearLayout, v.getId());
			MedicalServiceActivity.handler.sendMessage(msg);

			// Detail view of the current centre hospital.
			hospitalView = (LinearLayout) HospitalView.newInstance()
					.onCreateView(activity, hospitalList.get(inderHospital()),
							fw.getFuwu_id(), departNameId,
							parentFrame, index);
			parentFrame.removeAllViews();
			parentFrame.addView(hospitalView);
			try {
				hospitalView.findViewById(R.id.kuangkuang).requestFocus();
			} catch (Exception e) {
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus styling only: spinner1's arrow uses sjbai1 when focused and sjc1 when not,
		// spinner2's text is white in both cases, and the focus frame shows kuang only while
		// focused.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.spinner1:
				((ImageView) (((RelativeLayout) v).getChildAt(1)))
						.setBackgroundResource(R.drawable.sjbai1);
				break;
			case R.id.spinner2:
				((TextView) (((RelativeLayout) v).getChildAt(0)))
						.setTextColor(Color.WHITE);
				break;
			case R.id.kuangkuang:
				v.setBackgroundResource(R.drawable.kuang);
				break;

			default:
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.spinner2:
				((TextView) (((RelativeLayout) v).getChildAt(0)))
						.setTextColor(Color.WHITE);
				break;
			case R.id.spinner1:
				((ImageView) (((RelativeLayout) v).getChildAt(1)))
						.setBackgroundResource(R.drawable.sjc1);
				break;
			case R.id.kuangkuang:
				v.setBackgroundDrawable(null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Last arrow handled; it stays 0 until the first press, so that press never counts as a
	 * reversal.
	 */
	int lastKeyCode = 0;
	/**
	 * Set when a press arrives inside the throttle window; on release it triggers one more step.
	 */
	boolean longPress = false;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Wall-clock milliseconds, compared with last for throttling.
		long nowTime = new Date().getTime();

		switch (v.getId()) {

		case R.id.kuangkuang: {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN: {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
				{
					// 如果左键的keyCode上一次不等于左键且也不等于0则判断为第一次点左键。需要重新刷新viewGruop的顺序。
					if (lastKeyCode != KeyEvent.KEYCODE_DPAD_LEFT
							&& lastKeyCode != 0) {
						keyChang = true;
					} else {
						keyChang = false;
					}
					lastKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;

					// The first test picks the speed using the previous spaceTime, and the second
					// decides with the new one whether to step. Example: with spaceTime 400 and
					// 300 ms since the last step, 300 > 350 fails, so spaceTime becomes 200 and
					// longPress is set; then 300 > 150 passes and the step is posted. At 100 ms
					// the press only switches to 200 and is dropped.
					if (nowTime - last > spaceTime - 50) {
						spaceTime = 400;
					} else {
						spaceTime = 200;
						longPress = true;
					}
					// 防止过快受不了。
					if (nowTime - last > spaceTime - 50) {

						handler.obtainMessage(CIRCULATION_PREV).sendToTarget();
						last = nowTime;
					}

					// Consumed even when throttled, so focus does not leave the frame.
					return true;
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				{
					// Same reversal detection and throttling as the left arrow, posting
					// CIRCULATION_NEXT.
					if (lastKeyCode != KeyEvent.KEYCODE_DPAD_RIGHT
							&& lastKeyCode != 0) {
						keyChang = true;
					} else {
						keyChang = false;
					}
					lastKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;

					if (nowTime - last > spaceTime - 50) {
						spaceTime = 400;
					} else {
						spaceTime = 200;
						longPress = true;
					}
					if (nowTime - last > spaceTime - 50) {
						handler.obtainMessage(CIRCULATION_NEXT).sendToTarget();
						last = nowTime;
					}
					return true;
				}
				default:
					break;
				}
			}
				break;
			case KeyEvent.ACTION_UP: {
				// Release restores normal speed; after fast presses, one more step is taken in the
				// released direction.
				spaceTime = 400;
				if (longPress) {
					longPress = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						handler.obtainMessage(CIRCULATION_PREV).sendToTarget();
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						handler.obtainMessage(CIRCULATION_NEXT).sendToTarget();
						return true;
					}
				}
				break;
			}
			default:
				break;

			}
			break;
		}
		default:
			break;
		}
		// Other keys, actions and views are left unconsumed.
		return false;
	}

}
