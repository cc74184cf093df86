/*
 * Builds a doctor-browsing screen for one service category: it inflates a layout, fills a
 * ViewFlipper with the category's pictures and shows doctors in a ListView whose rows each hold an
 * array of doctors drawn as four card slots. onCreateView wires the views and calls notifyData,
 * which asks GetPrivateDoctorService for doctors filtered by department id and city id. The reply
 * is posted to the Handler, and handleMessage copies the city and department lists and their
 * defaults, refills the shared privateDoctorModellList and refreshes the adapter. The two spinner
 * views open popups; picking a different city or department changes the filter and sends a new
 * request. The inner adapter sizes the cards from the screen width, moves focus between them with
 * the D-pad, and on click replaces parentFrame's content with a detail view, then reports this to
 * MedicalServiceActivity with a message whose what is 4.
 */
package com.pribefen.ybytv.fragmentpager.srys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.pribefen.ybytv.fragmentpager.mode.PrivateDoctorModel;
import com.pribefen.ybytv.fragmentpager.webserver.GetPrivateDoctorService;
import com.pribefen.ybytv.popup.SpinnerCityPopup;
import com.pribefen.ybytv.popup.SpinnerPopup;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PrivateDoctormainView implements Handler.Callback,
		View.OnClickListener, View.OnFocusChangeListener {
	Activity activity;
	LinearLayout frame;
	ListView listview_doctor;
	TextView name, tips, feature;
	ViewFlipper viewFlipper;
	ImageView sImageView;
	int currentPosition;
	FrameLayout waitView;
	LinearLayout progressBar1;
	FrameLayout xiangxia;
	FuWuMode fw;
	/**
	 * Each element is one list row; a null entry in a row's array leaves that card slot invisible.
	 * The adapter holds this same list object, so clearing and refilling it here is what the
	 * adapter shows after notifyDataSetChanged.
	 */
	ArrayList<PrivateDoctorModel[]> privateDoctorModellList = new ArrayList<PrivateDoctorModel[]>();
	MyDoctorAdapter myDactorAdapter;
	RelativeLayout spinner1, spinner2;
	ArrayList<CityModel> cityList = new ArrayList<CityModel>();
	/**
	 * Index into cityList of the server's default city, used only to label spinner2.
	 */
	int listIndex;
	/**
	 * City filter sent with each request; set to -1 before the first request, then replaced by the
	 * server's default city id.
	 */
	int cityId;
	int creatId;
	Handler handler;
	FrameLayout parentFrame;
	View lastView;
	/**
	 * width is 5/6 of the screen width in pixels and drives card sizing; height is the full
	 * display height from getDisplayScreenHeight.
	 */
	int width, height;
	LinearLayout xiangshnag;
	/**
	 * Department filter sent with each request; it is 0 (the int default) for the first request
	 * and then takes the server's default.
	 */
	int departNameId;
	/**
	 * Grows from nothing to full size with its pivot at the parent's bottom-right corner, since
	 * both pivot values are 1f relative to the parent.
	 */
	ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
			Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 1f);// 大小动画
	/**
	 * Slides the view down from one of its own heights above into place; duration and repeats are
	 * set in onCreateView.
	 */
	TranslateAnimation translateAnim = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);// 移动动画
	ImageView jiazaigenduo;
	/**
	 * Position of this screen in its parent, sent back as arg1 when a doctor card is clicked.
	 */
	int index;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Only calls the constructor, so every view field stays null until onCreateView has run.
	 */
	public static PrivateDoctormainView newInstance() {
		PrivateDoctormainView newFragment = new PrivateDoctormainView();
		return newFragment;
	}

	ArrayList<DepartmentMode> departmentList = new ArrayList<DepartmentMode>();

	/**
	 * The order of steps matters: the handler and image loader must exist before pictures load and
	 * notifyData sends its request, and the spinners must be found before a reply reaches
	 * handleMessage.
	 */
	public LinearLayout onCreateView(final Activity activity, FuWuMode fw,
			final int index, FrameLayout parentFrame) {
		this.activity = activity;
		this.fw = fw;
		this.index = index;
		this.parentFrame = parentFrame;
		handler = new Handler(this);
		initImageLoader();
		frame = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.private_doctor_layout, null);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1920-pixel-wide screen gives 1920 * 5 / 6 = 1600.
		width = dm.widthPixels * 5 / 6;
		height = getDisplayScreenHeight();
		progressBar1 = (LinearLayout) frame.findViewById(R.id.progressBar1);
		waitView = (FrameLayout) frame.findViewById(R.id.waitView);
		listview_doctor = (ListView) frame.findViewById(R.id.listview_doctor);
		viewFlipper = (ViewFlipper) frame.findViewById(R.id.viewFlipper);
		name = (TextView) frame.findViewById(R.id.name);
		tips = (TextView) frame.findViewById(R.id.tips);
		feature = (TextView) frame.findViewById(R.id.feature);

		// Each semicolon-separated entry is a relative path; it becomes an ImageView stretched
		// with FIT_XY and loaded from the fixed base URL.
		String[] pics = fw.getPic().split(";");
		for (int i = 0; i < pics.length; i++) {
			sImageView = new ImageView(activity);
			sImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage("http://www.clinic.example/" + pics[i], sImageView,options);
			viewFlipper.addView(sImageView);
		}
		// Animations and the 10-second interval are set only when there is more than one picture;
		// with a single picture nothing visibly flips.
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
		initView();
		// The adapter is built only after the first layout pass, and the listener removes itself
		// so this runs once. Rows are sized from 60% of the screen height, e.g. 1080 * 0.6 = 648
		// pixels.
		ViewTreeObserver vto = listview_doctor.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				listview_doctor.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				initAdapter((int) (height * 0.6));

			}
		});
		// Reset before the first request so the server picks the default city.
		cityId = -1;
		notifyData();
		spinner1 = (RelativeLayout) frame.findViewById(R.id.spinner1);
		spinner1.setOnClickListener(this);
		spinner1.setOnFocusChangeListener(this);
		spinner2 = (RelativeLayout) frame.findViewById(R.id.spinner2);

		spinner2.setOnClickListener(this);
		spinner2.setOnFocusChangeListener(this);
		jiazaigenduo = (ImageView) frame.findViewById(R.id.jiazaigenduo);
		// 800 ms per pass, repeated 6 times with reversal, so the arrow bobs through 7 passes,
		// about 5.6 seconds in total.
		translateAnim.setDuration(800);
		translateAnim.setRepeatCount(6);
		translateAnim.setRepeatMode(Animation.REVERSE);

		return frame;
	}

	/**
	 * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
	 * pixel. The fade-in lasts 100 ms, and the three flags of FadeInBitmapDisplayer mean it fades
	 * only images served from the memory cache, not from network or disk.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()  
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.considerExifParams(true)  
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
		.bitmapConfig(Bitmap.Config.RGB_565)  
		.resetViewBeforeLoading(false)  
		.displayer(new FadeInBitmapDisplayer(100,false,false,true))
		.build();
		   
	}

	/**
	 * Requests page 1 with Integer.MAX_VALUE as the page size, so every matching doctor arrives in
	 * one reply. RET_CODE 1 becomes message 0 and any other code message 1; posting to the handler
	 * moves the UI work onto the handler's looper.
	 */
	public void notifyData() {
		new GetPrivateDoctorService(activity, 1, Integer.MAX_VALUE,
				departNameId, cityId) {

			@Override
			public void handleResponse(GetPrivateDoctorService.ResObj resObj) {
				if (resObj.getRET_CODE() == 1) {
					handler.obtainMessage(0, resObj).sendToTarget();
				} else {
					handler.obtainMessage(1, resObj).sendToTarget();
				}

			}

		}.excute();
	}

	/**
	 * Looks up the down-arrow frame and the up-arrow layout; when there is more than one row, it
	 * shows the down arrow and starts its bounce. It never hides the arrow here, because
	 * onItemSelected does that.
	 */
	public void initView() {
		xiangxia = (FrameLayout) frame.findViewById(R.id.xiangxia);
		xiangshnag = (LinearLayout) frame.findViewById(R.id.xiangshang);
		if (privateDoctorModellList.size() > 1) {
			jiazaigenduo.startAnimation(translateAnim);
			xiangxia.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * setItemsCanFocus(true) lets the doctor cards inside each row take focus instead of the row
	 * itself. The key listener returns false, so every key continues to the list's normal
	 * handling.
	 */
	public void initAdapter(int listViewHeight) {
		myDactorAdapter = new MyDoctorAdapter(activity, privateDoctorModellList,
				width, listViewHeight);
		listview_doctor.setAdapter(myDactorAdapter);
		myDactorAdapter.notifyDataSetChanged();
		listview_doctor.setItemsCanFocus(true);

		listview_doctor.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		listview_doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Scrolls the selected row to the top over 150 ms and then updates the arrows.
				// With 3 rows: position 0 shows only the down arrow, 1 shows both, 2 shows only
				// the up arrow.
				listview_doctor.smoothScrollToPositionFromTop(position, 0, 150);

				currentPosition = position;
				if (position < privateDoctorModellList.size() - 1) {
					xiangxia.setVisibility(View.VISIBLE);
					jiazaigenduo.startAnimation(translateAnim);

				} else {
					xiangxia.setVisibility(View.INVISIBLE);
				}
				if (position > 0) {
					xiangshnag.setVisibility(View.VISIBLE);
				} else {
					xiangshnag.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Case 0 replaces cities, departments and default filters only when the reply holds a
	 * non-empty city list, but it always replaces the doctor rows. listIndex must then be a valid
	 * index into cityList. The spinners and the content view are shown and the progress view is
	 * hidden. Returning false lets Handler.handleMessage also run, which does nothing for a plain
	 * Handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:

			if (((GetPrivateDoctorService.ResObj) msg.obj).getCityList() != null
					&& ((GetPrivateDoctorService.ResObj) msg.obj).getCityList().size() > 0) {
				cityList = ((GetPrivateDoctorService.ResObj) msg.obj).getCityList();
				departmentList = ((GetPrivateDoctorService.ResObj) msg.obj).getDepartsList();
				listIndex = ((GetPrivateDoctorService.ResObj) msg.obj).getDefaultCityIndex();
				cityId = ((GetPrivateDoctorService.ResObj) msg.obj).getDefaultCityId();
				departNameId = ((GetPrivateDoctorService.ResObj) msg.obj).getDefaultDepartId();
				((TextView) spinner2.getChildAt(0))
						.setText(cityList.get(listIndex).getCityName());
			}
			privateDoctorModellList.clear();
			privateDoctorModellList.addAll(((GetPrivateDoctorService.ResObj) msg.obj)
					.getPrivateDoctorList());
			initView();
			myDactorAdapter.notifyDataSetChanged();
			spinner1.setVisibility(View.VISIBLE);
			spinner2.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.INVISIBLE);
			break;
		case 1:

			// Shown for any reply whose RET_CODE is not 1; the current list and filters stay as
			// they were.
			Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT)
					.show();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

	/**
	 * Each spinner layout has a TextView label at child 0 and an arrow ImageView at child 1. The
	 * arrow switches to sjbai2 while the popup is open and back to sjbai1 when select is called.
	 * The current id is passed so the popup knows the active choice.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.spinner2:
			((ImageView) ((RelativeLayout) v).getChildAt(1))
					.setBackgroundResource(R.drawable.sjbai2);
			new SpinnerCityPopup() {

				@Override
				public String select(CityModel keshi) {
					if (keshi != null) {

						((TextView) ((RelativeLayout) v).getChildAt(0))
								.setText(keshi.getCityName());
						// A new request is sent only when the id changes, so picking the current
						// city again only updates the label; a null pick keeps both the label and
						// the filter.
						if (cityId != keshi.getCityId()) {
							cityId = keshi.getCityId();
							notifyData();
						}

					}
					((ImageView) ((RelativeLayout) v).getChildAt(1))
							.setBackgroundResource(R.drawable.sjbai1);
					return null;
				}
			}.getSpinnerPopup(activity, v, v.getWidth(), cityList, cityId);
			break;
		case R.id.spinner1:
			((ImageView) ((RelativeLayout) v).getChildAt(1))
					.setBackgroundResource(R.drawable.sjbai2);
			new SpinnerPopup() {

				@Override
				public String select(DepartmentMode keshi) {
					if (keshi != null) {

						((TextView) ((RelativeLayout) v).getChildAt(0))
								.setText(keshi.getDepartName());
						// Same rule as for cities: re-choosing the active department sends no
						// request.
						if (departNameId != keshi.getDepartNameId()) {
							departNameId = keshi.getDepartNameId();
							notifyData();
						}

					}
					((ImageView) ((RelativeLayout) v).getChildAt(1))
							.setBackgroundResource(R.drawable.sjbai1);
					return null;
				}
			}.getSpinnerPopup(activity, v, v.getWidth(),
					departmentList,
					departNameId);
			break;

		default:
			break;
		}
	}

	/**
	 * Every card size comes from width. Example with width 1600 and a list height of 648: spacing
	 * 64, card 320 by 480, top and bottom margin (648 - 480) / 2 = 84, and countHeight 480 + 128 =
	 * 608.
	 */
	public class MyDoctorAdapter extends BaseAdapter implements View.OnFocusChangeListener, View.OnClickListener {
		Context context;

		ArrayList<PrivateDoctorModel[]> privateDoctorModellList = new ArrayList<PrivateDoctorModel[]>();
		FrameLayout.LayoutParams itemParams;
		MyAnimation myAnimation = new MyAnimation(40, 100);
		MyAnimationExit myAnimationExit = new MyAnimationExit(40, 100);
		int itemWidth, itemSpacing, itemheight, countHeight , marginTop;
		View privateDoctorsDetailsView;

		public MyDoctorAdapter(Context context,
				ArrayList<PrivateDoctorModel[]> privateDoctorModellList,
				int width, int listViewHeight) {
			this.context = context;
			this.privateDoctorModellList = privateDoctorModellList;

			itemSpacing = width / 25;
			itemWidth = width / 5;
			itemheight = itemWidth * 3 / 2;
			marginTop = (listViewHeight - itemheight) / 2;
			countHeight = itemheight + itemSpacing * 2; // item 的高度加上下间距

		}

		/**
		 * Card height plus spacing above and below.
		 */
		public int getCountHeight() {
			return countHeight;
		}

		public void setCountHeight(int countHeight) {
			this.countHeight = countHeight;
		}

		@Override
		public int getCount() {
			return privateDoctorModellList.size();
		}

		@Override
		public Object getItem(int position) {
			return privateDoctorModellList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 缓存演出的基本View和存储控件，提高ListView的执行效率
		public class ViewHolder {
			LinearLayout[] includArray;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Layout params and listeners are set only when a row is inflated; recycled rows keep
			// them and only get new data below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.doctor_list_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				convertView.setLayoutParams(params);

				final LinearLayout includ1 = (LinearLayout) convertView
						.findViewById(R.id.includ1);
				final LinearLayout includ2 = (LinearLayout) convertView
						.findViewById(R.id.includ2);
				final LinearLayout includ3 = (LinearLayout) convertView
						.findViewById(R.id.includ3);
				final LinearLayout includ4 = (LinearLayout) convertView
						.findViewById(R.id.includ4);
				
				if (position == privateDoctorModellList.size() - 1) {
					// Cards are placed by left margin inside a frame: slot k starts at itemSpacing
					// + (itemSpacing + itemWidth) * k, giving 64, 448, 832 and 1216 for a 320-wide
					// card. The equal top and bottom margins center the card vertically.
					itemParams = new FrameLayout.LayoutParams(itemWidth,
							itemheight);
					itemParams.setMargins(itemSpacing, marginTop, 0, marginTop);
					includ1.setLayoutParams(itemParams);

					itemParams = new FrameLayout.LayoutParams(itemWidth,
							itemheight);
					itemParams.setMargins(itemSpacing + itemSpacing + itemWidth,
							marginTop, 0, marginTop);
					includ2.setLayoutParams(itemParams);

					itemParams = new FrameLayout.LayoutParams(itemWidth,
							itemheight);
					itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth)
							* 2, marginTop, 0, marginTop);
					includ3.setLayoutParams(itemParams);

					itemParams = new FrameLayout.LayoutParams(itemWidth,
							itemheight);
					itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth)
							* 3, marginTop, marginTop, marginTop);
					includ4.setLayoutParams(itemParams);

				} else {
					itemParams = new FrameLayout.LayoutParams(itemWidth,
							itemheight);
					itemParams.setMargins(itemSpacing, marginTop, 0, marginTop);
					includ1.setLayoutParams(itemParams);

					itemParams = new FrameLayout.LayoutParams(itemWidth,
							itemheight);
					itemParams.setMargins(itemSpacing + itemSpacing + itemWidth,
							marginTop, 0, marginTop);
					includ2.setLayoutParams(itemParams);

					itemParams = new FrameLayout.LayoutParams(itemWidth,
							itemheight);
					itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth)
							* 2, marginTop, 0, marginTop);
					includ3.setLayoutParams(itemParams);

					itemParams = new FrameLayout.LayoutParams(itemWidth,
							itemheight);
					itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth)
							* 3, marginTop, marginTop, marginTop);
					includ4.setLayoutParams(itemParams);

				}

				includ1.setOnFocusChangeListener(this);
				includ2.setOnFocusChangeListener(this);
				includ3.setOnFocusChangeListener(this);
				includ4.setOnFocusChangeListener(this);
				includ1.setOnClickListener(this);
				includ2.setOnClickListener(this);
				includ3.setOnClickListener(this);
				includ4.setOnClickListener(this);
				// Left and right presses on ACTION_DOWN move focus along the chain card 1 to card
				// 4 and are consumed. A press outward from the end cards returns false, so the
				// framework's own focus search handles it, as it does for up and down.
				includ1.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							// 向右
							if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								includ2.requestFocus();
								return true;
							}
						}
						return false;
					}
				});
				includ2.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							// 向左
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
								includ1.requestFocus();
								return true;
							}
							// 向右
							if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								includ3.requestFocus();
								return true;
							}
						}

						return false;
					}
				});
				includ3.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {

							// 向左
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
								includ2.requestFocus();
								return true;
							}
							// 向右
							if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								includ4.requestFocus();
								return true;
							}
						}
						return false;
					}
				});
				includ4.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							// 向左
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
								includ3.requestFocus();
								return true;
							}
						}
						return false;
					}
				});
				holder = new ViewHolder();
				holder.includArray = new LinearLayout[] { includ1, includ2,
						includ3, includ4 };

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every visible slot is fully rewritten because the row may be recycled. tag_first
			// stores the row position, used to scroll on focus, and tag_second stores the doctor
			// model, used on click.
			for (int i = 0; i < privateDoctorModellList.get(position).length; i++) {
				if (privateDoctorModellList.get(position)[i] != null) {
					holder.includArray[i].setVisibility(View.VISIBLE);
					holder.includArray[i].setTag(R.id.tag_first, position);
					holder.includArray[i].setTag(R.id.tag_second, privateDoctorModellList.get(position)[i]);

					imageLoader.displayImage(privateDoctorModellList.get(position)[i].getDoc_ico(), (SmartImageView) holder.includArray[i]
							.findViewById(R.id.doc_ico),options);
					((TextView) holder.includArray[i]
							.findViewById(R.id.doc_feature))
							.setText("主治："
									+ privateDoctorModellList.get(position)[i]
											.getDoc_feature());
					((TextView) holder.includArray[i]
							.findViewById(R.id.doc_name))
							.setText(privateDoctorModellList.get(position)[i]
									.getDoc_name()
									+ "    "
									+ privateDoctorModellList.get(position)[i]
											.getDoc_title());

					// A price containing "-1" is no price: the (recycled) text view is emptied.
					if (!privateDoctorModellList.get(position)[i]
							.getSevPriceNow().contains("-1")) {
						((TextView) holder.includArray[i]
								.findViewById(R.id.sevPriceNow))
								.setText("￥"
										+ privateDoctorModellList
												.get(position)[i]
												.getSevPriceNow() + "元");
					} else {
						((TextView) holder.includArray[i].findViewById(R.id.sevPriceNow)).setText("");
					}

				} else {
					// A recycled row must hide slots that a fuller row showed before; INVISIBLE
					// keeps the slot's space.
					holder.includArray[i].setVisibility(View.INVISIBLE);
				}

			}
			return convertView;
		}

		/**
		 * On focus gain, the card plays the enter animation and its row scrolls to the top, using
		 * the Integer row position tagged in getView. On loss, the exit animation plays and is
		 * cleared 150 ms later, so the card is not left holding it.
		 */
		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
			if (hasFocus) {
				v.startAnimation(myAnimation);
				listview_doctor.smoothScrollToPositionFromTop(
						(Integer) v.getTag(R.id.tag_first), 0, 150);

			} else {

				v.startAnimation(myAnimationExit);
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						v.setAnimation(null);
					}
				}, 150);

			}
		}

		/**
		 * Builds the detail view for the tagged doctor and replaces everything in parentFrame with
		 * it. The message carries this screen's index in arg1, and in obj a BackView holding this
		 * screen's root layout and the clicked card's id.
		 */
		@Override
		public void onClick(View v) {
			privateDoctorsDetailsView = PrivateDoctorsDetailsView.newInstance().onCreateView(activity,
					(PrivateDoctorModel) v.getTag(R.id.tag_second));
			parentFrame.removeAllViews();
			parentFrame.addView(privateDoctorsDetailsView);
			Message msg = new Message();
			msg.what = 4;
			msg.arg1 = index;
			msg.obj = new BackView(frame,v.getId());
			MedicalServiceActivity.handler.sendMessage(msg);

		}
	}
	
	/**
	 * Below API 13 the height is metrics.heightPixels. On API 13 it is read through the hidden
	 * getRealHeight method by reflection; if that call throws, the result stays 0. Above 13 it
	 * uses getRawHeight and falls back to heightPixels if the call throws.
	 */
	public int getDisplayScreenHeight() {

		int screenHeight = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		
		int ver = Build.VERSION.SDK_INT;
		if (ver < 13) {
			// android 3.2 以下
			screenHeight = metrics.heightPixels;
		} else if (ver == 13) {
			// android 3.2，通过反射读取 getRealHeight
			try {
				Method method = display.getClass().getMethod("getRealHeight");
				screenHeight = (Integer) method.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ver > 13) {
			// android 4.0以上
			try {
				Method method = display.getClass().getMethod("getRawHeight");
				screenHeight = (Integer) method.invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
				screenHeight = metrics.heightPixels;
			}
		}

		return screenHeight;

	}
}
