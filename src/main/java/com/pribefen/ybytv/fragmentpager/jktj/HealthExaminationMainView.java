/*
 * Builds the screen for one service category: a picture flipper, the category's texts, a city
 * chooser and a ListView whose rows each hold up to four service cards. onCreateView inflates the
 * layout and calls notifyData, which requests the services for the category, org and city. The
 * reply comes back through the Handler to handleMessage, which refills serverList in place; the
 * adapter reads that same list. The adapter is built only after the ListView's first layout pass,
 * because card sizes depend on its height. Clicking a card swaps parentFrame to a detail view, and
 * picking a new city reloads the list.
 */
package com.pribefen.ybytv.fragmentpager.jktj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ImageView.ScaleType;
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
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;
import com.pribefen.ybytv.fragmentpager.mode.OtherServicesModel;
import com.pribefen.ybytv.fragmentpager.webserver.getOtherService;
import com.pribefen.ybytv.popup.SpinnerCityPopup;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class HealthExaminationMainView implements Handler.Callback,
		OnClickListener,OnFocusChangeListener {
	Activity activity;
	Handler handler;
	LinearLayout mainlinearLayout;
	ListView listview_doctor;
	MyOtherAdapter myDactorAdapter;
	FrameLayout parentFrame;
	FuWuMode fw;
	public int currentPosition;
	/**
	 * index is this page's slot in the parent pager and is sent back as arg1 when a card opens;
	 * width is five sixths of the screen width and sets every card size.
	 */
	int index, height, width;
	ImageView sImageView, jiazaigenduo;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	TextView name, tips,city, feature;
	ViewFlipper viewFlipper;
	LinearLayout progressBar1;
	FrameLayout waitView ;
	int orgId;
	int listIndex;
	 RelativeLayout spinner1;

	LinearLayout xiangshnag;
	FrameLayout xiangxia;
	/**
	 * Starts at -1 in onCreateView, so the first request carries -1; later it holds the city
	 * chosen in the popup, and a reload happens only when that id changes.
	 */
	int cityId;
	int lastCityId;
	/**
	 * Slides the arrow from one own height above its place down to its resting spot; duration,
	 * repeat count and reverse mode are set in onCreateView.
	 */
	TranslateAnimation translateAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
	/**
	 * Each element is one list row of up to four services; a null entry leaves a gap. The adapter
	 * keeps this same list object, so handleMessage must clear and refill it rather than assign a
	 * new list.
	 */
	ArrayList<OtherServicesModel[]> serverList = new ArrayList<OtherServicesModel[]>();
	/**
	 * Static, so it holds the detail view most recently opened from any instance of this class.
	 */
	public static FrameLayout healthExaminationView;
	View lastView;
	LinearLayout cityItem;
	/**
	 * Filled from the first response that carries cities and left as is after that.
	 */
	ArrayList<CityModel> cityList = new ArrayList<CityModel>();
	public static HealthExaminationMainView newInstance() {
		HealthExaminationMainView newFragment = new HealthExaminationMainView();
		return newFragment;
	}
	ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
			Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT,
			1);
	/*
	 * onCreateView启动方法：Activity、服务信息、fragmentPager中的序号和父容器
	 */
	public View onCreateView(Activity activity, FuWuMode fw, int index,
			FrameLayout parentFrame) {
		this.parentFrame = parentFrame;
		this.index = index;
		this.fw = fw;
		this.activity = activity;
		handler = new Handler(this);
		initImageLoader();
		mainlinearLayout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.healthexamination_layout, null);
		listview_doctor = (ListView) mainlinearLayout
				.findViewById(R.id.listview_doctor);
		name = (TextView) mainlinearLayout.findViewById(R.id.name);
		tips = (TextView) mainlinearLayout.findViewById(R.id.tips);
		progressBar1 = (LinearLayout) mainlinearLayout
				.findViewById(R.id.progressBar1);
		waitView=(FrameLayout) mainlinearLayout.findViewById(R.id.waitView);
		feature = (TextView) mainlinearLayout.findViewById(R.id.feature);
		spinner1 = (RelativeLayout) mainlinearLayout.findViewById(R.id.spinner1);
		spinner1.setOnClickListener(this);
		spinner1.setOnFocusChangeListener(this);
		viewFlipper = (ViewFlipper) mainlinearLayout
				.findViewById(R.id.viewFlipper);
		// A picture string such as "a.jpg;b.jpg" gives two flipper pages, each loaded from the
		// site root plus its path.
		String[] pics = fw.getPic().split(";");
		for (int i = 0; i < pics.length; i++) {
			sImageView = new ImageView(activity);
			sImageView.setScaleType(ScaleType.FIT_XY);
			imageLoader.displayImage("http://www.tvhealth.example/" + pics[i],
					sImageView, options);
			viewFlipper.addView(sImageView);
		}
		// Animations and the 10 s interval are set only when there are several pictures; with one
		// picture, flipping starts but has nothing to turn to.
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
		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1920 px wide screen gives width 1600, which the adapter splits into cards.
		width = dm.widthPixels * 5 / 6;
		height = dm.heightPixels;
		// At this point serverList is still empty, so initView shows no arrow; jiazaigenduo is
		// looked up further down, so this call must find an empty list.
		initView();
		// The ListView's height is known only after layout, so the adapter is built in a one-shot
		// global layout callback that removes itself first.
		ViewTreeObserver vto = listview_doctor.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				listview_doctor.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);// 做完了ok，没用了，就老实别动
				initAdapter(listview_doctor.getHeight());
			}
		});
		cityId = -1;
		jiazaigenduo = (ImageView) mainlinearLayout.findViewById(
				R.id.jiazaigenduo);
		translateAnimation.setDuration(800);
		translateAnimation.setRepeatCount(6);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		notifyData();
		return mainlinearLayout;
	}

	// 初始化图片加载
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Loading, empty and failed images all show the same placeholder; RGB_565 and in-sample
		// scaling keep bitmaps small, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zymrbg)
				.showImageForEmptyUri(R.drawable.zymrbg)
				.showImageOnFail(R.drawable.zymrbg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.displayer(new FadeInBitmapDisplayer(200, false, false, true))
				.build();
	}

	/*
	 * 加载数据
	 */ 
	public void notifyData() {
		// The request uses the current fw, orgId and cityId, so set cityId before calling this to
		// change the city filter.
		new getOtherService(activity, 1, Integer.MAX_VALUE,
				fw.getFuwu_id(), orgId, cityId) {
			@Override
			public void handleResponse(getOtherService.ResObj resObj) {
				// The callback only posts to the Handler made in onCreateView, so views are
				// touched on that Handler's looper thread. RET_CODE 1 becomes message 0 (show
				// data) and anything else becomes message 1 (toast).
				if (resObj.getRET_CODE() == 1) {
					handler.obtainMessage(0, resObj).sendToTarget();
				} else {
					handler.obtainMessage(1, resObj).sendToTarget();
				}
			}
		}.excute();
	}

	public void initView() {
		xiangxia = (FrameLayout) mainlinearLayout.findViewById(R.id.xiangxia);
		xiangshnag = (LinearLayout) mainlinearLayout
				.findViewById(R.id.xiangshang);

		// The down arrow shows and bounces only when there are two or more rows; with one row or
		// none it is left as it is.
		if (serverList.size() > 1) {
			xiangxia.setVisibility(View.VISIBLE);
			jiazaigenduo.startAnimation(translateAnimation);
		}
	}

	/**
	 * Called once, from the global layout callback, with the measured ListView height that the
	 * adapter uses for card sizes and vertical margins.
	 */
	public void initAdapter(int listViewHeight) {
		myDactorAdapter = new MyOtherAdapter(activity, serverList, width,
				listViewHeight);
		listview_doctor.setAdapter(myDactorAdapter);
		myDactorAdapter.notifyDataSetChanged();
		listview_doctor.setItemsCanFocus(true);
		listview_doctor.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each newly selected row scrolls to the top of the list in 200 ms, and the arrows
				// follow its place in the list.
				listview_doctor.smoothScrollToPositionFromTop(position, 0, 200);
				currentPosition = position;
				// The down arrow hides on the last row and the up arrow hides on the first; a
				// single-row list hides both.
				if (position < serverList.size() - 1) {
					xiangxia.setVisibility(View.VISIBLE);
					jiazaigenduo.startAnimation(translateAnimation);
				} else {
					xiangxia.setVisibility(View.INVISIBLE);
				}
				if (position > 0) {
					xiangshnag.setVisibility(View.VISIBLE);
				} else {
					xiangshnag.setVisibility(View.INVISIBLE);
				}
				if (position == serverList.size() - 1) {

				} else {

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 carries a successful ResObj and message 1 a failed one; other codes are
		// ignored. Returning false lets the Handler go on to its own handleMessage.
		switch (msg.what) {
		case 0: {
			// The city list is taken only while cityList is still empty, so later reloads keep the
			// popup list and the label unchanged. The label shows the entry at the default index
			// the server sends.
			if (((getOtherService.ResObj) msg.obj).getCityList()!=null&&cityList.size()==0) {
				cityList = ((getOtherService.ResObj) msg.obj).getCityList();
				listIndex = ((getOtherService.ResObj) msg.obj)
						.getDefaultCityIndex();
				((TextView)spinner1.getChildAt(0)).setText(cityList.get(listIndex).getCityName());
			}
			// Refills the list in place and depends on myDactorAdapter, which exists only after
			// initAdapter has run in the layout callback.
			serverList.clear();
			serverList.addAll(((getOtherService.ResObj) msg.obj).getServerList());
			initView();
			myDactorAdapter.notifyDataSetChanged();
			waitView.setVisibility(View.VISIBLE);
			spinner1.setVisibility(View.VISIBLE);
			// The value 4 is View.INVISIBLE, so the loading bar hides but keeps its space.
			progressBar1.setVisibility(4);
			break;
		}
		case 1: {
			Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * Lays out each row as four fixed-size cards placed side by side, with D-pad focus moves
	 * between them, scale effects on focus, and a detail view opened on click.
	 */
	public class MyOtherAdapter extends BaseAdapter implements OnFocusChangeListener,OnClickListener,OnKeyListener{
		Context context;
		int itemSpacing, itemWidth, itemheight, countHeight, marginTop;
		FrameLayout.LayoutParams itemParams;
		ArrayList<OtherServicesModel[]> otherServicesList = new ArrayList<OtherServicesModel[]>();
		MyAnimation myAnimation = new MyAnimation(40, 100);
		MyAnimationExit myAnimationExit = new MyAnimationExit(40, 100);
		public int getCountHeight() {
			return countHeight;
		}

		public void setCountHeight(int countHeight) {
			this.countHeight = countHeight;
		}

		public MyOtherAdapter(Context context,
				ArrayList<OtherServicesModel[]> otherServicesList, int width,
				int listViewHeight) {
			this.context = context;
			this.otherServicesList = otherServicesList;
			// Example with width 1600 and list height 600: spacing 64, card 320 x 480, marginTop
			// (600-480)/2 = 60, countHeight 600. A list shorter than a card makes marginTop
			// negative.
			itemSpacing = width / 25;
			itemWidth = width / 5;
			itemheight = itemWidth * 3 / 2;
			marginTop = (listViewHeight - itemheight) / 2;
			countHeight = itemheight + marginTop * 2;
		}

		@Override
		public int getCount() {
			return otherServicesList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			FrameLayout[] includArray;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			  Log.e("wqs", "================"+position);
			ViewHolder holder;
			// Views are recycled through the holder, but the last row is always inflated fresh,
			// even when a recycled view is offered.
			if (convertView == null||position==otherServicesList.size()-1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.otherservice_list_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT);
				convertView.setLayoutParams(params);
				final FrameLayout includ1 = (FrameLayout) convertView.findViewById(R.id.includ1);
				final FrameLayout includ2 = (FrameLayout) convertView.findViewById(R.id.includ2);
				final FrameLayout includ3 = (FrameLayout) convertView.findViewById(R.id.includ3);
				final FrameLayout includ4 = (FrameLayout) convertView.findViewById(R.id.includ4);
				// Both branches place card k (0 to 3) at left margin itemSpacing +
				// k*(itemSpacing+itemWidth): with the numbers above that is 64, 448, 832 and 1216,
				// so the fourth card ends at 1536 inside 1600.
				if (position==otherServicesList.size()-1) {
					itemParams = new FrameLayout.LayoutParams(itemWidth,itemheight);
					itemParams.setMargins(itemSpacing,marginTop, 0, marginTop);
					includ1.setLayoutParams(itemParams);
					itemParams = new FrameLayout.LayoutParams(itemWidth,itemheight);
					itemParams.setMargins(itemSpacing + itemSpacing + itemWidth ,
							marginTop, 0, marginTop);
					includ2.setLayoutParams(itemParams);
					itemParams = new FrameLayout.LayoutParams(itemWidth,itemheight);
					itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth) * 2,
							marginTop, 0, marginTop);
					includ3.setLayoutParams(itemParams);
					itemParams = new FrameLayout.LayoutParams(itemWidth,itemheight);
					itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth)* 3,
							marginTop, marginTop, marginTop);
					includ4.setLayoutParams(itemParams);
				}else{
					itemParams = new FrameLayout.LayoutParams(itemWidth,itemheight);
					itemParams.setMargins(itemSpacing,marginTop, 0, marginTop);
					includ1.setLayoutParams(itemParams);
					itemParams = new FrameLayout.LayoutParams(itemWidth,itemheight);
					itemParams.setMargins(itemSpacing + itemSpacing + itemWidth ,
							marginTop, 0, marginTop);
					includ2.setLayoutParams(itemParams);
					itemParams = new FrameLayout.LayoutParams(itemWidth,itemheight);
					itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth) * 2,
							marginTop, 0, marginTop);
					includ3.setLayoutParams(itemParams);
					itemParams = new FrameLayout.LayoutParams(itemWidth,itemheight);
					itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth)* 3,
							marginTop, marginTop, marginTop);
					includ4.setLayoutParams(itemParams);
				}
				includ1.setOnFocusChangeListener(this);
				includ2.setOnFocusChangeListener(this);
				includ3.setOnFocusChangeListener(this);
				includ4.setOnFocusChangeListener(this);
				includ4.setOnClickListener(this);
				includ1.setOnClickListener(this);
				includ2.setOnClickListener(this);
				includ3.setOnClickListener(this);
				// The key handlers move focus left and right along the row. The first card
				// consumes only RIGHT and the fourth only LEFT, so other keys, including UP and
				// DOWN, go on to normal focus search.
				includ1.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean z = false;
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							includ2.requestFocus();
							z = true;
						}
						return  z;
					}
				});
				includ2.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean z = true;
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
								includ1.requestFocus();
								return z;
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								includ3.requestFocus();
								return z;
							}
						}
						return false;
					}
				});
				includ3.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean z = true;
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
								includ2.requestFocus();
								return z;
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
								includ4.requestFocus();
								return z;
							}
						}
						return false;
					}
				});
				includ4.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean z = false;
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							includ3.requestFocus();
							z = true;
						} 
						return  z;
					}
				});
				// The holder keeps the four cards in screen order, so array slot i of a row is
				// drawn in card i.
				holder = new ViewHolder();
				holder.includArray = new FrameLayout[] { includ1, includ2,
						includ3, includ4 };
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The loop runs over the row's array length and indexes the four-card holder, so a row
			// may hold at most four entries. A null entry hides its card but keeps its space.
			for (int i = 0; i < otherServicesList.get(position).length; i++) {
				if (otherServicesList.get(position)[i] != null) {
					holder.includArray[i].setVisibility(View.VISIBLE);
					// tag_first holds the row position, which onFocusChange uses to scroll;
					// tag_second holds the service model, which onClick opens.
					holder.includArray[i].setTag(R.id.tag_first, position);
					holder.includArray[i].setTag(R.id.tag_second,
							otherServicesList.get(position)[i]);
					// Icon, name, price and org name come from the service model; the icon loads
					// from the site root plus getSevIco().
					imageLoader.displayImage("http://www.tvhealth.example/"
							+ otherServicesList.get(position)[i].getSevIco(),
							(SmartImageView) holder.includArray[i]
									.findViewById(R.id.imageView), options);
					((TextView) holder.includArray[i].findViewById(R.id.sevName))
							.setText(otherServicesList.get(position)[i]
									.getSevName());
					// A price containing "-1" is not shown, so the TextView is cleared instead.
					if (!(otherServicesList.get(position)[i].getSevPriceNow()
							.contains("-1"))) {
						((TextView) holder.includArray[i]
								.findViewById(R.id.sevPriceNow))
								.setText(otherServicesList.get(position)[i]
										.getSevPriceNow());
					} else {
						((TextView) holder.includArray[i]
								.findViewById(R.id.sevPriceNow)).setText("");
					}
					((TextView) holder.includArray[i].findViewById(R.id.jigou))
							.setText(otherServicesList.get(position)[i]
									.getSevOrgName());
				} else {
					holder.includArray[i].setVisibility(View.INVISIBLE);
				}
			}
			return convertView;

		}

		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
			// On focus the card plays the grow animation and its row scrolls to the top in 150 ms.
			// On blur the shrink animation plays and is detached 150 ms later, once it has run.
			if (hasFocus) {
				v.startAnimation(myAnimation);
				listview_doctor.smoothScrollToPositionFromTop(
						 (Integer) v.getTag(R.id.tag_first),0, 150);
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

		@Override
		public void onClick(View v) {
				// Replaces everything in parentFrame with the detail view for the clicked card's
				// model, then sends message 4 to MedicalServiceActivity with this page's index and
				// a BackView holding this layout and the clicked card's id.
				healthExaminationView = HealthExaminationView.newInstance().onCreateView(activity, 
						(OtherServicesModel) v.getTag(R.id.tag_second));
				parentFrame.removeAllViews();
				parentFrame.addView(healthExaminationView);
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = index;
				msg.obj = new BackView(mainlinearLayout,v.getId());
				MedicalServiceActivity.handler.sendMessage(msg);
				
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only logs the key and returns false, so the key is never consumed here.
			Log.e("wqs", v.getId()+"=="+keyCode);
			return false;
		}
		

	}

	@Override
	public void onClick(final View v) {
		// Only spinner1 is handled; other ids fall to default and do nothing.
		switch (v.getId()) {
		case R.id.spinner1: {
			((ImageView)((RelativeLayout)v).getChildAt(1))
			.setBackgroundResource(R.drawable.sjbai2);
			// The arrow icon switches while the popup is open and switches back in select for
			// every outcome, including a null choice. A reload happens only when the chosen city
			// id differs from cityId.
			new SpinnerCityPopup(){
				@Override
				public String select(CityModel keshi) {
					if (keshi !=null) {
						((TextView)((RelativeLayout)v).getChildAt(0))
						.setText(keshi.getCityName());
						if (cityId!=keshi.getCityId()) {
							cityId=keshi.getCityId();
							notifyData();
						}
					} 
					((ImageView)((RelativeLayout)v).getChildAt(1))				
					.setBackgroundResource(R.drawable.sjbai1);
					return null;
				}
			}.getSpinnerPopup(activity, v ,
					v.getWidth(), cityList, cityId);
			break;
		}
		default:

			break;
		}
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

}
