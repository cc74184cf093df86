/*
 * A home-screen page fragment: it shows one page built by MainScreen3 from a ChangeSquare and
 * routes taps on that page's items to activities. newInstance stores the page model and its index
 * as arguments. onCreate reads them back, makes a Handler that calls back into handleMessage,
 * registers a broadcast receiver and queues message 2 to load the service-module list.
 * onCreateView inflates a FrameLayout once and queues message 1, which builds MainScreen3 and puts
 * its scroll view in the frame. Broadcasts either rebuild the page through message 1 or pass
 * playback commands on through message 3, and pause, stop and view teardown each pause a playing
 * video.
 */
package com.pribefen.ybytv.fragmentpager.zhuye;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.peldanex.MainScreen3;
import com.pribefen.ybytv.ADActivity;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.blood.BloodSugarActivity;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.db.ChangeSquareSV;
import com.pribefen.ybytv.db.FuWuModeSV;
import com.pribefen.ybytv.dialog.WeixinBindActivity;
import com.pribefen.ybytv.drivebuy.DriveListActivity;
import com.pribefen.ybytv.drivebuy.DrivesActivity;
import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.fragmentpager.grzx.AboutUsActivity;
import com.pribefen.ybytv.fragmentpager.grzx.GiftExchangeActivity;
import com.pribefen.ybytv.fragmentpager.grzx.MyPurseActivity;
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;
import com.pribefen.ybytv.fragmentpager.webserver.FuWuServer;
import com.pribefen.ybytv.jgserver.GoodsOrderListActivity;
import com.pribefen.ybytv.models.ChangeSquare;
import com.pribefen.ybytv.pressure.BloodPruessActivity;
import com.pribefen.ybytv.temperature.TemperatureActivity;
import com.pribefen.ybytv.user.RegistActivity;
import com.pribefen.ybytv.user.UserInfoActivity;
import com.pribefen.ybytv.weight.WeightActivity;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

/**
 * Handler.Callback lets the Handler made in onCreate send every queued message to handleMessage on
 * the main thread, so background work and the broadcast receiver can hand UI changes back to it.
 */
public class ContentFragment extends Fragment implements Handler.Callback {
    
    /**
     * Model for this page, read from the arguments and replaced when a reload broadcast re-queries
     * the database.
     */
    private ChangeSquare changeSquare;
    
    /**
     * Position of this page in the list from ChangeSquareSV.queryAllToShow; a reload uses it to
     * pick this page's entry again.
     */
    int mainPageindex;
    
    /**
     * Reused by most click branches; the type 6 branch declares a local of the same name instead.
     */
    Intent intent;
    
    /**
     * Stays null until message 1 runs with an attached activity; the receiver checks it before
     * sending message 3 or a login rebuild.
     */
    MainScreen3 mainScreen3;
    
    int itemData;
    
    int itemType;
    
    String itemVideos;
    
    HorizontalScrollView scrooll;
    
    /**
     * Kept across onCreateView calls so the built page is reused rather than inflated again;
     * onDestroy clears it.
     */
    FrameLayout frame;
    
    ArrayList<ChangeSquare> cSList;
    
    Handler handler;
    
    /**
     * The framework recreates fragments through this no-argument constructor, so data must arrive
     * through newInstance's arguments.
     */
    public ContentFragment() {
        
    }
    
    public static ContentFragment newInstance(ChangeSquare cs, int index) {
        ContentFragment newFragment = new ContentFragment();
        Bundle bundle = new Bundle();
        // The model is stored as Serializable so the arguments bundle can be saved and restored
        // with the fragment.
        bundle.putSerializable("ChangeSquare", cs);
        bundle.putInt("index", index);
        // Setting the field here is repeated by onCreate, which reads the index from the arguments
        // so it survives recreation.
        newFragment.mainPageindex = index;
        newFragment.setArguments(bundle);
        return newFragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first action reloads the page model from the database; the second forwards a
            // "play" command; login success only rebuilds a page that was already built.
            if (intent.getAction().equals("com.pribefen.ybytv.MainActivity2.java")) {
                // 重新加载首页
                new Thread() {
                    
                    // The database query runs off the main thread, and the rebuild is posted back
                    // through the handler so views are touched only on the main thread.
                    public void run() {
                        try {
                            cSList = ChangeSquareSV.queryAllToShow();
                            
                            // If the reloaded list is shorter than expected, for example 3 entries
                            // with index 5, get throws, the catch below logs it and the old layout
                            // stays.
                            changeSquare = cSList.get(mainPageindex);
                            handler.obtainMessage(1).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    };
                }.start();
                
            } else if (intent.getAction().equals("com.pribefen.ybytv.MainActivity3.java")) {
                // 重新加载首页
                if (mainScreen3 != null) {
                    // The "play" extra defaults to -1, which matches none of the cases in message
                    // 3, so such a broadcast does nothing.
                    handler.obtainMessage(3, intent.getIntExtra("play", -1)).sendToTarget();
                    
                }
            } else if (intent.getAction().equals("ACTION_LOGINSUCCESS")) {
                // 重新加载首页
                if (mainScreen3 != null) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
            
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments args is null and the next line
        // throws.
        Bundle args = getArguments();
        changeSquare = (ChangeSquare)args.getSerializable("ChangeSquare");
        mainPageindex = args.getInt("index");
        
        // The handler must exist before the receiver is registered and before onCreateView,
        // because both send messages through it.
        handler = new Handler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pribefen.ybytv.MainActivity2.java");
        filter.addAction("com.pribefen.ybytv.MainActivity3.java");
        filter.addAction("ACTION_LOGINSUCCESS");
        // Registered on the host activity; onDestroy unregisters it with the same activity.
        getActivity().registerReceiver(receiver, filter);
        // Queued rather than run now, so the service list loads just after onCreate returns.
        handler.obtainMessage(2).sendToTarget();
        
    }
    
    int[] location = new int[4];
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating once and posting message 1 builds the page after this view is returned.
        if (frame == null) {
            frame = (FrameLayout)inflater
                    .inflate(R.layout.guide_layout, container, false);
            handler.obtainMessage(1).sendToTarget();
        } else {
            ViewGroup parent = (ViewGroup)frame.getParent();
            if (parent != null) {
                // A view that still has a parent cannot be added to a new container, so the kept
                // frame is detached first.
                parent.removeView(frame);
            }
        }
        
        return frame;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        getActivity().unregisterReceiver(receiver);
        
        // Clearing the frame makes a later onCreateView inflate and build a fresh page.
        frame = null;
        
    }
    
    /**
     * Service modules from message 2, passed to MedicalServiceActivity when a type 2 item is
     * tapped.
     */
    ArrayList<FuWuMode> fblist = new ArrayList<FuWuMode>();
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            
            case 1:// 设置布局
                // A queued message can arrive after the fragment is detached; with no activity
                // there is no context to build the page, so it is skipped.
                if (getActivity() == null) {
                    break;
                }
                // Page height comes from the "setting" preferences, -1 if it was never stored.
                mainScreen3 = new MainScreen3(getActivity(), changeSquare,
                        getActivity()
                                .getSharedPreferences("setting", 0)
                                .getInt("frameHeight", -1)) {
                
                    @Override
                    public void onClickListener(View v) {
                        
                        // tag_Four holds the Integer item type; tag_Three must hold a numeric
                        // String, which is parsed to the item's id.
                        itemType = (Integer)v.getTag(R.id.tag_Four);
                        // Health items map data 1 to 5 to fixed activities; any other value opens
                        // nothing.
                        if (itemType == 1) {// 健康管理
                            itemData = Integer.valueOf((String)v
                                    .getTag(R.id.tag_Three));
                            
                            if (itemData == 3) {// 血压
                                intent = new Intent(getActivity(),
                                        BloodPruessActivity.class);
                                getActivity().startActivity(intent);
                                
                            } else if (itemData == 2) {// 血糖
                                intent = new Intent(getActivity(),
                                        BloodSugarActivity.class);
                                getActivity().startActivity(intent);
                                
                            } else if (itemData == 1) {// 药箱
                                intent = new Intent(getActivity(),
                                        DriveListActivity.class);
                                getActivity().startActivity(intent);
                            } else if (itemData == 4) {// 体重
                                intent = new Intent(getActivity(),
                                        WeightActivity.class);
                                getActivity().startActivity(intent);
                            } else if (itemData == 5) {// tiwen
                                intent = new Intent(getActivity(),
                                        TemperatureActivity.class);
                                getActivity().startActivity(intent);
                            }
                            
                        } else if (itemType == 2) {// 服务
                            itemData = Integer.valueOf((String)v
                                    .getTag(R.id.tag_Three));
                            // Data 0 is ignored; otherwise the service screen opens with
                            // CLEAR_TOP, the item id and the current service list.
                            if (itemData != 0) {
                                intent = new Intent(getActivity(),
                                        MedicalServiceActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("itemData", itemData);
                                intent.putExtra("fblist", fblist);
                                
                                getActivity().startActivity(intent);
                            }
                        } else if (itemType == 3) {// 广告
                            itemData = Integer.valueOf((String)v
                                    .getTag(R.id.tag_Three));
                            
                            intent = new Intent(getActivity(), ADActivity.class);
                            intent.putExtra("data", itemData);
                            getActivity().startActivity(intent);
                        } else if (itemType == 5) {// 药丸开关
                            
                            itemData = Integer.valueOf((String)v
                                    .getTag(R.id.tag_Three));
                            intent = new Intent(getActivity(),
                                    DrivesActivity.class);
                            intent.putExtra("driveId", itemData);
                            intent.putExtra("state", true);
                            getActivity().startActivity(intent);
                            
                        } else if (itemType == 6) {
                            itemData = Integer.valueOf((String)v
                                    .getTag(R.id.tag_Three));
                            Intent intent = new Intent(getActivity(),
                                    DriveListActivity.class);
                            intent.putExtra("itemData", itemData);
                            
                            getActivity().startActivity(intent);
                        } else if (itemType == 7) {
                            // Type 7 only records the tag_Five string and opens nothing.
                            itemVideos = (String)v.getTag(R.id.tag_Five);
                        } else
                        // 我的优育佳
                        if (itemType == 8) {
                            // A user with no phone number goes to registration; anyone else goes
                            // to their profile.
                            if (TextUtils.isEmpty(MyApplication.instance
                                    .user.getTel())) {
                                startActivity(new Intent(
                                        getActivity(),
                                        RegistActivity.class));
                            } else {
                                
                                startActivity(new Intent(
                                        getActivity(),
                                        UserInfoActivity.class));
                                
                            }
                        } else if (itemType == 9) {
                            // Types 9 to 13 open fixed screens without extras; type 4 and unknown
                            // types fall through with no action.
                            startActivity(new Intent(getActivity(),
                                    MyPurseActivity.class));
                        } else if (itemType == 10) {
                            startActivity(new Intent(getActivity(),
                                    GiftExchangeActivity.class));
                        } else if (itemType == 11) {
                            startActivity(new Intent(getActivity(),
                                    GoodsOrderListActivity.class));
                        } else if (itemType == 12) {
                            startActivity(new Intent(getActivity(),
                                    AboutUsActivity.class));
                        } else if (itemType == 13) {
                            startActivity(new Intent(getActivity(),
                                    WeixinBindActivity.class));
                        }
                    }
                };
                mainScreen3.setMainPageIndex(mainPageindex);
                scrooll = mainScreen3.getScroll(getActivity());
                // After onDestroy the frame is null, so a late message builds the screen but
                // attaches nothing; removeAllViews keeps rebuilds from stacking pages.
                if (frame != null) {
                    frame.removeAllViews();
                    
                    frame.addView(scrooll);
                }
                
                break;
            case 2:// 加载云服务模块
                fblist.clear();
                
                fblist.addAll(FuWuModeSV.queryAllToShow());
                // A server fetch happens only when the local table has fewer than 2 entries, for
                // example 0 or 1; with 2 or more the cached list is used.
                if (fblist.size() < 2) {
                    new FuWuServer(getActivity(), Constant.appID, 0) {
                        
                        @Override
                        public void handleResponse(ResObj resObj) {
                            if (resObj.getRET_CODE() == 1) {
                                // On success the field is replaced with a fresh query, so later
                                // taps pass the newly loaded list.
                                fblist = FuWuModeSV.queryAllToShow();
                            }
                        }
                    }.excute();
                }
                
                break;
            // The "play" value 1, 2 or 3 is turned into MainScreen3 handler messages 2, 3 or 4;
            // only the receiver sends this message, and only after checking mainScreen3 is not
            // null.
            case 3:
                System.err.println("msg" + msg);
                System.err.println("mainScreen3" + mainScreen3);
                
                System.err.println("handler" + handler);
                if ((Integer)msg.obj == 1) {
                    mainScreen3.handler.sendEmptyMessage(2);
                    
                } else if ((Integer)msg.obj == 2) {
                    mainScreen3.handler.sendEmptyMessage(3);
                    
                } else if ((Integer)msg.obj == 3) {
                    
                    try {
                        mainScreen3.handler.obtainMessage(4).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            // Case 3 has no break and falls into default, which only breaks.
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        return false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Video playback is paused when the fragment is paused; the view is cast to the Vitamio
        // VideoView to call isPlaying and pause.
        if (mainScreen3 != null && mainScreen3.getVideoView() != null
                && ((VideoView)mainScreen3.getVideoView()).isPlaying()) {
            ((VideoView)mainScreen3.getVideoView()).pause();
        }
        
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // The view can be torn down while the fragment lives on, so a playing video is paused here
        // as well.
        if (mainScreen3 != null && mainScreen3.getVideoView() != null
                && ((VideoView)mainScreen3.getVideoView()).isPlaying()) {
            ((VideoView)mainScreen3.getVideoView()).pause();
        }
        
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Stopping pauses a still-playing video in the same way as onPause.
        if (mainScreen3 != null && mainScreen3.getVideoView() != null
                && ((VideoView)mainScreen3.getVideoView()).isPlaying()) {
            ((VideoView)mainScreen3.getVideoView()).pause();
        }
        
    }
    
}
