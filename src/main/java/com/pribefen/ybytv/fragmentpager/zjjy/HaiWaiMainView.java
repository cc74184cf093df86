/*
 * Builds a TV-style service screen: a rotating banner of images, a title with tips and feature
 * text, a city picker, and a vertical list whose rows each hold up to four service tiles moved
 * between with D-pad keys. onCreateView inflates the layout, starts the banner and fires a
 * GetHaiWaiService request. The response comes back as a Handler message to handleMessage, which
 * fills serverList and refreshes the adapter. The adapter is built only after the list's first
 * layout, because tile sizes derive from the measured list height, and it shares serverList by
 * reference. Choosing a new city repeats the request. Clicking a tile swaps parentFrame's content
 * for a detail view and posts a message to MedicalServiceActivity.
 */
package com.pribefen.ybytv.fragmentpager.zjjy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;
import com.pribefen.ybytv.fragmentpager.mode.OtherServicesModel;
import com.pribefen.ybytv.fragmentpager.webserver.GetHaiWaiService;
import com.pribefen.ybytv.popup.SpinnerCityPopup;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * Acts as its own Handler callback for service responses and as the click and focus listener for
 * the city spinner.
 */
public class HaiWaiMainView implements Handler.Callback, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Only constructs; nothing is usable until onCreateView has run with an activity and a parent
     * frame.
     */
    public static HaiWaiMainView newInstance() {
        HaiWaiMainView newFragment = new HaiWaiMainView();
        return newFragment;
    }
    
    Handler handler;
    LinearLayout mainlinearLayout;
    Activity activity;
    ListView listview_doctor;
    MyOtherAdapter myDactorAdapter;
    /**
     * Each element is one list row, and each array slot maps to one of the row's four tiles; a
     * null slot hides that tile. The adapter holds this same list object, so it is changed in
     * place rather than replaced.
     */
    ArrayList<OtherServicesModel[]> serverList = new ArrayList<OtherServicesModel[]>();
    /**
     * Replaced by the response's city list, but only while it is still empty, so the first
     * non-null list is kept for the rest of the screen's life.
     */
    ArrayList<CityModel> cityList = new ArrayList<CityModel>();
    
    LinearLayout progressBar1;
    FrameLayout waitView;
    TextView name;
    TextView tips;
    TextView feature;
    RelativeLayout spinner1;
    FrameLayout parentFrame;
    
    int orgId;
    /**
     * Sent with every request; set to -1 before the first load and to the picked city's id
     * afterwards.
     */
    int cityId;
    int lastCityId;
    FuWuMode fw;
    /**
     * Index into cityList of the default city named in the first response; used to label the
     * spinner.
     */
    int listIndex;
    
    /**
     * Grows from nothing to full size around the parent's bottom-right corner.
     */
    ScaleAnimation sa = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 1f);
    /**
     * Slides a view down from one of its own heights above into place; set up in onCreateView to
     * bounce as a "more below" hint.
     */
    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
    ViewFlipper viewFlipper;
    ImageView sImageView;
    /**
     * Usable row width, five sixths of the screen width, so 1920 pixels gives 1600.
     */
    int width;
    int height;
    LinearLayout xiangshnag;
    FrameLayout xiangxia;
    ImageView jiazaigenduo;
    
    /**
     * Last row reported by the list's selection listener.
     */
    public int currentPosition;
    View lastView;
    /**
     * Passed back to the activity in arg1 when a tile is clicked.
     */
    int index;
    /**
     * Order matters here: the image loader must exist before the banner loop uses it, and the
     * handler must exist before notifyData, since the response is posted to it.
     */
    public View onCreateView(Activity activity, FuWuMode fw, int index, FrameLayout parentFrame) {
        this.parentFrame = parentFrame;
        this.index = index;
        this.fw = fw;
        this.activity = activity;
        initImageLoader();
        handler = new Handler(this);
        mainlinearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.healthexamination_layout, null);
        listview_doctor = (ListView) mainlinearLayout.findViewById(R.id.listview_doctor);
        name = (TextView) mainlinearLayout.findViewById(R.id.name);
        tips = (TextView) mainlinearLayout.findViewById(R.id.tips);
        progressBar1 = (LinearLayout) mainlinearLayout.findViewById(R.id.progressBar1);
        waitView = (FrameLayout) mainlinearLayout.findViewById(R.id.waitView);
        feature = (TextView) mainlinearLayout.findViewById(R.id.feature);
        spinner1 = (RelativeLayout) mainlinearLayout.findViewById(R.id.spinner1);
        jiazaigenduo = (ImageView) mainlinearLayout.findViewById(R.id.jiazaigenduo);
        // 800 ms per pass with six repeats in REVERSE mode gives seven passes, down then up,
        // lasting 5.6 s in total.
        ta.setDuration(800);
        ta.setRepeatCount(6);
        ta.setRepeatMode(ScaleAnimation.REVERSE);
        spinner1.setOnClickListener(this);
        spinner1.setOnFocusChangeListener(this);
        
        viewFlipper = (ViewFlipper) mainlinearLayout.findViewById(R.id.viewFlipper);
        // The picture field is a ';'-separated list of relative paths, each appended to the host
        // URL and given its own full-size image in the flipper.
        String[] pics = fw.getPic().split(";");
        for (int i = 0; i < pics.length; i++) {
            sImageView = new ImageView(activity);
            sImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage("http://www.app-host.example/" + pics[i], sImageView, options);
            viewFlipper.addView(sImageView);
        }
        // Only a banner with two or more images gets slide animations and a 10 s interval; a
        // single image is added and started the same way, with nothing to flip to.
        if (pics.length > 1) {
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.leave_up));
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.enter_down_all));
            viewFlipper.setFlipInterval(10000);
        }
        viewFlipper.startFlipping();
        name.setText(fw.getCateName());
        tips.setText(fw.getTips());
        feature.setText(fw.getFeature());
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels * 5 / 6;
        height = dm.heightPixels;
        // serverList is still empty at this point, so the down hint stays hidden until data
        // arrives.
        initView();
        // The list has no height before its first layout, so adapter creation waits for it; the
        // listener removes itself so the adapter is built only once.
        ViewTreeObserver vto = listview_doctor.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                listview_doctor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initAdapter(listview_doctor.getHeight());
            }
        });
        
        // The first request goes out with -1 rather than a user-chosen city.
        cityId = -1;
        notifyData();
        return mainlinearLayout;
    }
    
    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    
    /**
     * Uses the shared ImageLoader instance. Images are cached in memory and on disk, decoded as
     * RGB_565 (two bytes per pixel) and faded in over 100 ms, and each view is cleared before
     * loading so a reused view never shows a stale image.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100, false, false, true)).build();
    }
    
    /**
     * Passes 1 and Integer.MAX_VALUE along with orgId and cityId. The result is not applied
     * directly: a RET_CODE of 1 becomes message 0 and any other code becomes message 1, so all
     * view updates happen in handleMessage on the handler's thread.
     */
    public void notifyData() {
        new GetHaiWaiService(activity, 1, Integer.MAX_VALUE, orgId, cityId) {
            
            @Override
            public void handleResponse(GetHaiWaiService.ResObj resObj) {
                if (resObj.getRET_CODE() == 1) {
                    handler.obtainMessage(0, resObj).sendToTarget();
                } else {
                    handler.obtainMessage(1, resObj).sendToTarget();
                }
            }
        }.excute();
    }
    
    /**
     * Looks the two hint views up again on every call. It can only turn the down hint on, for
     * example with 2 rows; hiding is left to the selection listener.
     */
    public void initView() {
        xiangxia = (FrameLayout) mainlinearLayout.findViewById(R.id.xiangxia);
        xiangshnag = (LinearLayout) mainlinearLayout.findViewById(R.id.xiangshang);
        if (serverList.size() > 1) {
            xiangxia.setVisibility(View.VISIBLE);
            jiazaigenduo.startAnimation(ta);
        }
    }
    
    /**
     * listViewHeight is the list's measured height, from which the adapter sizes and centres the
     * tiles. Items can take focus, so the D-pad lands on individual tiles rather than whole rows.
     */
    public void initAdapter(int listViewHeight) {
        myDactorAdapter = new MyOtherAdapter(activity, serverList, width, listViewHeight);
        listview_doctor.setAdapter(myDactorAdapter);
        myDactorAdapter.notifyDataSetChanged();
        listview_doctor.setItemsCanFocus(true);
        listview_doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Brings the selected row to the top over 150 ms.
                listview_doctor.smoothScrollToPositionFromTop(position, 0, 150);
                currentPosition = position;
                // With 3 rows, positions 0 and 1 show the down hint and position 2 hides it; the
                // up hint shows for any position above 0.
                if (position < serverList.size() - 1) {
                    xiangxia.setVisibility(View.VISIBLE);
                    jiazaigenduo.startAnimation(ta);
                } else {
                    xiangxia.setVisibility(View.INVISIBLE);
                }
                
                if (position > 0) {
                    xiangshnag.setVisibility(View.VISIBLE);
                } else {
                    xiangshnag.setVisibility(View.INVISIBLE);
                }
                serverList.size();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
    }
    
    /**
     * Returning false lets the Handler's own handleMessage run too, and the plain Handler built in
     * onCreateView does nothing more.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Only the first response that carries cities sets the list and the spinner label,
                // so later city changes keep the picker's contents and the text the user chose.
                if (((GetHaiWaiService.ResObj) msg.obj).getCityList() != null && cityList.size() == 0) {
                    cityList = ((GetHaiWaiService.ResObj) msg.obj).getCityList();
                    listIndex = ((GetHaiWaiService.ResObj) msg.obj).getDefaultCityIndex();
                    ((TextView) spinner1.getChildAt(0)).setText(cityList.get(listIndex).getCityName());
                }
                // Cleared and refilled in place, so the adapter, which holds the same list, sees
                // the new rows on notifyDataSetChanged.
                serverList.clear();
                serverList.addAll(((GetHaiWaiService.ResObj) msg.obj).getServerList());
                initView();
                myDactorAdapter.notifyDataSetChanged();
                // The content and the picker become visible and the loading indicator is hidden
                // only after a successful load.
                waitView.setVisibility(View.VISIBLE);
                spinner1.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.INVISIBLE);
                break;
            
            case 1:
                // Shows a short network-error toast; the list keeps its previous rows and the
                // loading view is left as it was.
                Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                break;
            
            default:
                break;
        }
        return false;
    }
    
    /**
     * While the popup is open, the spinner's arrow icon is switched to sjbai2, and select switches
     * it back to sjbai1 whether or not a city was picked. Re-picking the current city updates the
     * label but sends no request. The popup is as wide as the spinner and receives the current
     * cityId.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.spinner1:
                ((ImageView) ((RelativeLayout) v).getChildAt(1)).setBackgroundResource(R.drawable.sjbai2);
                new SpinnerCityPopup() {
                    @Override
                    public String select(CityModel keshi) {
                        if (null != keshi) {
                            ((TextView) ((RelativeLayout) v).getChildAt(0)).setText(keshi.getCityName());
                            if (cityId != keshi.getCityId()) {
                                cityId = keshi.getCityId();
                                notifyData();
                            }
                        }
                        ((ImageView) ((RelativeLayout) v).getChildAt(1)).setBackgroundResource(R.drawable.sjbai1);
                        return null;
                    }
                }.getSpinnerPopup(activity, v, v.getWidth(), cityList, cityId);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        
    }
    
    /**
     * Lays out each row as four fixed-size tiles whose sizes derive from the row width and list
     * height, and hands focus and clicks on the tiles back to the outer screen.
     */
    public class MyOtherAdapter extends BaseAdapter implements View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {
        Context context;
        int itemSpacing;
        int itemWidth;
        int itemheight;
        int marginTop;
        int countHeight;
        ArrayList<OtherServicesModel[]> otherServicesList = new ArrayList<OtherServicesModel[]>();
        MyAnimation myAnimation = new MyAnimation(40, 100);
        MyAnimationExit myAnimationExit = new MyAnimationExit(40, 100);
        FrameLayout healthExaminationView;
        FrameLayout.LayoutParams itemParams;
        
        public int getCountHeight() {
            return countHeight;
        }
        
        public void setCountHeight(int countHeight) {
            this.countHeight = countHeight;
        }
        
        public MyOtherAdapter(Context context, ArrayList<OtherServicesModel[]> otherServicesList, int width, int listViewHeight) {
            this.context = context;
            this.otherServicesList = otherServicesList;
            // With width 1600: itemSpacing 64, itemWidth 320 and itemheight 480. A list height of
            // 700 gives marginTop 110 and countHeight 700. An odd gap, as with a height of 701,
            // loses a pixel to integer division, so countHeight is 700.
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
            return otherServicesList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("wqs", "================" + position);
            ViewHolder holder;
            // A recycled view is reused except for the last row, which is always inflated fresh.
            if (convertView == null || position == otherServicesList.size() - 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.otherservice_list_item, null);
                // Each row fills the list's width and height, one row per screen.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);
                final FrameLayout includ1 = (FrameLayout) convertView.findViewById(R.id.includ1);
                final FrameLayout includ2 = (FrameLayout) convertView.findViewById(R.id.includ2);
                final FrameLayout includ3 = (FrameLayout) convertView.findViewById(R.id.includ3);
                final FrameLayout includ4 = (FrameLayout) convertView.findViewById(R.id.includ4);
                if (position == otherServicesList.size() - 1) {
                    // Tile k gets left margin itemSpacing + (itemSpacing + itemWidth) * k; with
                    // the numbers above that is 64, 448, 832 and 1216, and the fourth tile ends at
                    // 1536 before its right margin.
                    itemParams = new FrameLayout.LayoutParams(itemWidth, itemheight);
                    itemParams.setMargins(itemSpacing, marginTop, 0, marginTop);
                    includ1.setLayoutParams(itemParams);
                    itemParams = new FrameLayout.LayoutParams(itemWidth, itemheight);
                    itemParams.setMargins(itemSpacing + itemSpacing + itemWidth, marginTop, 0, marginTop);
                    includ2.setLayoutParams(itemParams);
                    itemParams = new FrameLayout.LayoutParams(itemWidth, itemheight);
                    itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth) * 2, marginTop, 0, marginTop);
                    includ3.setLayoutParams(itemParams);
                    itemParams = new FrameLayout.LayoutParams(itemWidth, itemheight);
                    itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth) * 3, marginTop, marginTop, marginTop);
                    includ4.setLayoutParams(itemParams);
                } else {
                    itemParams = new FrameLayout.LayoutParams(itemWidth, itemheight);
                    itemParams.setMargins(itemSpacing, marginTop, 0, marginTop);
                    includ1.setLayoutParams(itemParams);
                    itemParams = new FrameLayout.LayoutParams(itemWidth, itemheight);
                    itemParams.setMargins(itemSpacing + itemSpacing + itemWidth, marginTop, 0, marginTop);
                    includ2.setLayoutParams(itemParams);
                    itemParams = new FrameLayout.LayoutParams(itemWidth, itemheight);
                    itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth) * 2, marginTop, 0, marginTop);
                    includ3.setLayoutParams(itemParams);
                    itemParams = new FrameLayout.LayoutParams(itemWidth, itemheight);
                    itemParams.setMargins(itemSpacing + (itemSpacing + itemWidth) * 3, marginTop, marginTop, marginTop);
                    includ4.setLayoutParams(itemParams);
                }
                // The adapter itself animates a tile on focus and opens its detail view on click.
                includ1.setOnFocusChangeListener(this);
                includ2.setOnFocusChangeListener(this);
                includ3.setOnFocusChangeListener(this);
                includ4.setOnFocusChangeListener(this);
                includ4.setOnClickListener(this);
                includ1.setOnClickListener(this);
                includ2.setOnClickListener(this);
                includ3.setOnClickListener(this);
                // On the first tile, right moves focus to the second tile and consumes the key;
                // every other key falls through to the default focus search.
                includ1.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    includ2.requestFocus();
                                    handled = true;
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    break;
                                
                                case KeyEvent.KEYCODE_MENU:
                                    break;
                                
                                default:
                                    break;
                            }
                        }
                        return handled;
                    }
                });
                // The middle tiles chain left and right to their neighbours and consume those
                // keys, so focus never leaves the row sideways between them.
                includ2.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    includ1.requestFocus();
                                    return true;
                                
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    includ3.requestFocus();
                                    return true;
                                
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    break;
                                
                                case KeyEvent.KEYCODE_MENU:
                                    break;
                            }
                        }
                        return false;
                    }
                    
                });
                includ3.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    includ2.requestFocus();
                                    return true;
                                
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    includ4.requestFocus();
                                    return true;
                                
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    break;
                                
                                case KeyEvent.KEYCODE_MENU:
                                    break;
                            }
                        }
                        return false;
                    }
                    
                });
                // On the last tile only left is handled, moving to the third tile; right and the
                // other keys fall through.
                includ4.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    includ3.requestFocus();
                                    handled = true;
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    break;
                                
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                    break;
                                
                                case KeyEvent.KEYCODE_MENU:
                                    break;
                            }
                        }
                        return handled;
                    }
                    
                });
                
                // The holder keeps the four tiles in slot order, so array index i in a row always
                // maps to includArray[i].
                holder = new ViewHolder();
                holder.includArray = new FrameLayout[] { includ1, includ2, includ3, includ4 };
                convertView.setTag(holder);
                
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Each row array must have at most four slots, because only four tiles exist to take
            // them.
            for (int i = 0; i < otherServicesList.get(position).length; i++) {
                if (otherServicesList.get(position)[i] != null) {
                    holder.includArray[i].setVisibility(View.VISIBLE);
                    // tag_first holds the row position, used to scroll on focus; tag_second holds
                    // the model, used to build the detail view on click.
                    holder.includArray[i].setTag(R.id.tag_first, position);
                    holder.includArray[i].setTag(R.id.tag_second, otherServicesList.get(position)[i]);
                    ((SmartImageView) holder.includArray[i].findViewById(R.id.imageView)).setImageUrl("http://www.app-host.example/" + otherServicesList.get(position)[i].getSevIco(), 1);
                    ((TextView) holder.includArray[i].findViewById(R.id.sevName)).setText(otherServicesList.get(position)[i].getSevName());
                    // A price containing "-1" is not written, so the text view is cleared
                    // instead.
                    if(!otherServicesList.get(position)[i].getSevPriceNow().contains("-1"))
                    ((TextView) holder.includArray[i].findViewById(R.id.sevPriceNow)).setText(otherServicesList.get(position)[i].getSevPriceNow());
                    else
                    ((TextView) holder.includArray[i].findViewById(R.id.sevPriceNow)).setText("");
                    
                    // The organisation label shows only when the name is non-empty, and is
                    // otherwise removed from layout.
                    if(!TextUtils.isEmpty(otherServicesList.get(position)[i].getSevOrgName())){
                    	((TextView) holder.includArray[i].findViewById(R.id.jigou)).setVisibility(View.VISIBLE);
                    	((TextView) holder.includArray[i].findViewById(R.id.jigou)).setText(otherServicesList.get(position)[i].getSevOrgName());
                    }else{
                    	((TextView) holder.includArray[i].findViewById(R.id.jigou)).setVisibility(View.GONE);
                    }
                    
                } else {
                    // INVISIBLE keeps the empty slot's space, so the remaining tiles stay in their
                    // columns.
                    holder.includArray[i].setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
        
        /**
         * A gaining tile plays the enter animation and scrolls its row, read from tag_first, to
         * the top over 150 ms. A losing tile plays the exit animation, and its animation is
         * cleared 150 ms later.
         */
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                v.startAnimation(myAnimation);
                listview_doctor.smoothScrollToPositionFromTop(((Integer) v.getTag(R.id.tag_first)).intValue(), 0, 150);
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
         * Builds the detail view from the tile's model and replaces parentFrame's content with it.
         * Then it sends message 4 to the activity's static handler, with this screen's index in
         * arg1 and a BackView holding this screen's root view and the clicked tile's id.
         */
        @Override
        public void onClick(View v) {
            healthExaminationView = HaiWaiDetailView.newInstance().onCreateView(activity, (OtherServicesModel) v.getTag(R.id.tag_second));
            parentFrame.removeAllViews();
            parentFrame.addView(healthExaminationView);
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = index;
            msg.obj = new BackView(mainlinearLayout, v.getId());
            MedicalServiceActivity.handler.sendMessage(msg);
        }
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.e("wqs", new StringBuilder(String.valueOf(v.getId())).append("==").append(keyCode).toString());
            return false;
        }
        
        /**
         * Caches a row's four tiles so a recycled row skips the view lookups.
         */
        public class ViewHolder {
            FrameLayout[] includArray;
        }
    }
}
