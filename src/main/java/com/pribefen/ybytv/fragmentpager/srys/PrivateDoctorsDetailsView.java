/*
 * Builds the detail screen for one private-doctor service and then refreshes it from the server.
 * onCreateView logs a page-entry event, fills the text fields and avatar from the model it is
 * given, starts a GetPrivateDocDetail request and returns the view before any reply arrives. The
 * request callback passes its result to handler, which either refills the text fields or shows an
 * error toast. The pay button keeps focus: D-pad up and down on it scroll the content, and a click
 * opens a phone popup or a payment dialog. privateDoctorModel is shared state that the handler
 * replaces, so clicks after a successful reply use the server's copy.
 */
package com.pribefen.ybytv.fragmentpager.srys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.dialog.FWPaybyDlg;
import com.pribefen.ybytv.fragmentpager.mode.PrivateDoctorModel;
import com.pribefen.ybytv.fragmentpager.webserver.GetPrivateDocDetail;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.PhonePopup;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class PrivateDoctorsDetailsView implements View.OnClickListener, View.OnKeyListener {
    Activity activity;
    MyApplication application;
    PrivateDoctorModel privateDoctorModel;
    TextView name, titleName, departName, hospital, docGoodat, docProfession, orgIntroduction, sevProIntroduction,
            tigongshang, price;
    RelativeLayout pay;
    ScrollView scrollView;
    SmartImageView imageview;
    private static final String TAG = "PrivateDoctorsDetailsView";
    RelativeLayout relativeLayout;
    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Returns a bare instance. onCreateView must run before the listeners or the handler are used,
     * because they read fields that only onCreateView sets.
     */
    public static PrivateDoctorsDetailsView newInstance() {
        PrivateDoctorsDetailsView newFragment = new PrivateDoctorsDetailsView();
        return newFragment;
    }

    public View onCreateView(Activity activity, PrivateDoctorModel privateDoctorModel) {
        application = (MyApplication) activity.getApplication();
        try {
            // A failure while logging is printed and swallowed, so it cannot stop the view from
            // being built. Concatenating with an empty string turns a null name into the text
            // "null".
            application.userOpreationSV.add(UserOperationConst.Page.PrivateDoctorsDetailsView, privateDoctorModel.getDoc_name() + "", UserOperationConst.PageEvent.in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.privateDoctorModel = privateDoctorModel;
        this.activity = activity;
        // Must run before displayImage below, which reads the imageLoader and options set here.
        initImageLoader();
        relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.privatedoctorsdetailsview_layout,
                null);
        name = (TextView) relativeLayout.findViewById(R.id.name);
        titleName = (TextView) relativeLayout.findViewById(R.id.titleName);
        departName = (TextView) relativeLayout.findViewById(R.id.departName);
        hospital = (TextView) relativeLayout.findViewById(R.id.hospital);
        docGoodat = (TextView) relativeLayout.findViewById(R.id.docGoodat);
        docProfession =  (TextView) relativeLayout.findViewById(R.id.docProfession);
        tigongshang  = (TextView) relativeLayout.findViewById(R.id.tigongshang);
        orgIntroduction = (TextView) relativeLayout.findViewById(R.id.orgIntroduction);
        sevProIntroduction = (TextView) relativeLayout.findViewById(R.id.sevProIntroduction);

        pay = (RelativeLayout) relativeLayout.findViewById(R.id.pay);
        scrollView = (ScrollView) relativeLayout.findViewById(R.id.scrollView);
        imageview = (SmartImageView) relativeLayout.findViewById(R.id.imageview);
        // The scroll view cannot take focus, so focus stays on the pay button, and that button's
        // key listener scrolls this view in code.
        scrollView.setFocusable(false);

        //设置图片url
        imageLoader.displayImage(privateDoctorModel.getDoc_ico(), imageview, options);//服务器头像路径

        pay.setOnKeyListener(this);
        pay.setOnClickListener(this);
        price = (TextView) relativeLayout.findViewById(R.id.price);
        //值包含-1时 按电话咨询处理
        if (privateDoctorModel.getSevPriceNow().contains("-1")){
            price.setVisibility(View.GONE);
        } else{
            price.setText("￥"+privateDoctorModel.getSevPriceNow()+"元");
        }
        name.setText(privateDoctorModel.getDoc_name());
        titleName.setText(privateDoctorModel.getDoc_title());
        departName.setText(privateDoctorModel.getDoc_depart());
        hospital.setText(privateDoctorModel.getDoc_hosName());
        docGoodat.setText(privateDoctorModel.getDoc_goodat());
        docProfession.setText(privateDoctorModel.getDoc_profession());
        tigongshang.setText("本服务由："+privateDoctorModel.getOrgName()+" 提供");
        orgIntroduction.setText(privateDoctorModel.getOrgIntroduction());
        sevProIntroduction.setText(privateDoctorModel.getSevProIntroduction());

        application = (MyApplication) activity.getApplication();
        // Keeps the user's phone number in strtel so that onClick can attach it to the clicked
        // view.
        strtel = application.user.getTel();
        // The screen first shows the model that was passed in. It is overwritten only if the
        // server answers with RET_CODE 1, and any other code sends message 1, which shows the
        // toast. Results go through handler instead of updating the views here.
        new GetPrivateDocDetail(activity, MyApplication.instance.user.getId(), privateDoctorModel.getSevId()) {
            @Override
            public void handleResponse(ResObj resObj) {
                if (resObj.getRET_CODE() == 1) {
                    PrivateDoctorsDetailsView.this.handler.obtainMessage(0, resObj.getPrivateDoctorModel()).sendToTarget();
                } else {
                    PrivateDoctorsDetailsView.this.handler.sendEmptyMessage(1);
                }
            }

        }.excute();
        return relativeLayout;
    }
    /**
     * Memory and disk caching avoid fetching the avatar again. RGB_565 uses 2 bytes per pixel
     * instead of the 4 used by ARGB_8888, resetViewBeforeLoading clears any earlier image, and the
     * fade-in lasts 100 ms.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down scrolls, 200 px per press.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrollView.scrollBy(0, -200);
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrollView.scrollBy(0, 200);
                }
                break;

            default:
                return false;
        }
        // Both D-pad keys are consumed on key-up as well as key-down, so focus does not move off
        // the pay button. Other keys return false, which lets centre or enter reach onClick.
        return true;
    }

    String strtel = "";
    @Override
    public void onClick(View v) {
        application.userOpreationSV.add(UserOperationConst.Page.serviceDetail, privateDoctorModel.getSevId() + "", UserOperationConst.PageEvent.click_service_buy);
        //值包含-1时 按电话咨询处理
        if (privateDoctorModel.getSevPriceNow().contains("-1")) {
            // The phone number reaches getPhonePopup as the tag of the clicked view, together with
            // the user and service ids.
            v.setTag(strtel);
            new PhonePopup() {
                @Override
                public void phoneNumber(Context cont, String str) {
                }
            }.getPhonePopup(activity, v, application.user.getId(), privateDoctorModel.getSevId());
        } else {//弹出支付框
            new FWPaybyDlg(activity, privateDoctorModel.getSevId()).show();
        }
    }
    // 显示数据
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message modCompanyActivity) {
            // Message 0 carries the server's model, and it replaces privateDoctorModel. Only the
            // text fields are refilled; the price view and the avatar keep their first values.
            // Message 1 shows the toast, and other codes are ignored. The handler is built without
            // a Looper argument, so it runs on the thread that constructed this object.
            switch (modCompanyActivity.what) {
                case 0:// 医生详情
                    privateDoctorModel = (PrivateDoctorModel) modCompanyActivity.obj;
                    name.setText(privateDoctorModel.getDoc_name());
                    titleName.setText(privateDoctorModel.getDoc_title());
                    departName.setText(privateDoctorModel.getDoc_depart());
                    hospital.setText(privateDoctorModel.getDoc_hosName());
                    docGoodat.setText(privateDoctorModel.getDoc_goodat());
                    docProfession.setText(privateDoctorModel.getDoc_profession());
                    tigongshang.setText("本服务由："+privateDoctorModel.getOrgName()+" 提供");
                    orgIntroduction.setText(privateDoctorModel.getOrgIntroduction());
                    sevProIntroduction.setText(privateDoctorModel.getSevProIntroduction());
                    break;

                case 1:// 请求失败
                    Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
