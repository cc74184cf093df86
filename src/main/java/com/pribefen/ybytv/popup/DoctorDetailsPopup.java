/*
 * Shows one doctor's profile from a DoctorMode in a full-screen popup with a centred panel, a back
 * button that closes it, and D-pad scrolling of the text. getDoctorDetailsPopup stores the doctor
 * and Context and prepares the image loader before initPopuptWindow, which needs both, fills the
 * labels and loads the portrait. The popup is then shown centred. The window is static, shared
 * with the static onDestroy that the back button calls.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.mode.DoctorMode;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * @Description: 医生详情
 */
public class DoctorDetailsPopup implements View.OnClickListener, View.OnKeyListener {
    /**
     * Non-null from initPopuptWindow until onDestroy clears it.
     */
    public static PopupWindow mPopupWindow;
    private int mPopupWindowHeight;
    private int mPopupWindowWidth;
    Context context;
    View view;
    DoctorMode doctorMode;
    EditText et;
    private int mScreenHeight;
    private int mScreenWidth;
    ScrollView scrollview;

    public void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout root must be a RelativeLayout, and its first child is the panel sized below.
        RelativeLayout pupwindowlan = (RelativeLayout) layoutInflater.inflate(R.layout.doctor_details_layout, null);
        final Button back = (Button) pupwindowlan.findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setOnKeyListener(this);
        scrollview = ((ScrollView) pupwindowlan.findViewById(R.id.scrollview));
        SmartImageView imageview_im = (SmartImageView) pupwindowlan.findViewById(R.id.imageview);
        TextView name = ((TextView) pupwindowlan.findViewById(R.id.name));
        TextView titleName = ((TextView) pupwindowlan.findViewById(R.id.titleName));
        TextView departName = ((TextView) pupwindowlan.findViewById(R.id.departName));
        TextView docGoodat = (TextView) pupwindowlan.findViewById(R.id.docGoodat);
        TextView docProfession = (TextView) pupwindowlan.findViewById(R.id.docProfession);
        TextView hospital = (TextView) pupwindowlan.findViewById(R.id.hospital);

        hospital.setText(doctorMode.getHospital());
        docProfession.setText(doctorMode.getDocProfession());
        // imageLoader and options must already be set by initImageLoader, or this call fails.
        imageLoader.displayImage(doctorMode.getImageHead(), imageview_im, options);
        name.setText(doctorMode.getName());
        titleName.setText(doctorMode.getTitleName());
        departName.setText(doctorMode.getDepartName());
        docGoodat.setText(doctorMode.getDocGoodat());

        TextView docSuccessCase = (TextView) pupwindowlan.findViewById(R.id.docSuccessCase);
        TextView chenggonganli = (TextView) pupwindowlan.findViewById(R.id.chenggonganli);
        // TextUtils.isEmpty is true for null or empty text. In that case both the case text and
        // its heading are hidden.
        if (!TextUtils.isEmpty(doctorMode.getDocSuccessCase())) {
            docSuccessCase.setVisibility(View.VISIBLE);
            chenggonganli.setVisibility(View.VISIBLE);
            docSuccessCase.setText(doctorMode.getDocSuccessCase());
        }else{
            docSuccessCase.setVisibility(View.GONE);
            chenggonganli.setVisibility(View.GONE);
        }


        mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();


        // On a 1920 by 1080 screen, the panel is 1280 by 810 pixels.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(mScreenWidth * 2 / 3, (mScreenHeight * 3) / 4);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);// 控件的位置
        pupwindowlan.getChildAt(0).setLayoutParams(relativeParams);
        mPopupWindow = new PopupWindow(pupwindowlan, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // A translucent dark background dims the screen around the panel.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // The popup takes no touches, so the back button is reached through keys. Focusable lets
        // those keys arrive.
        mPopupWindow.setTouchable(false);
    }

    protected ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Images are cached in memory and on disc, decoded as RGB_565, cleared before each load and
     * faded in over 100 ms.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    /**
     * Each player releases itself when playback completes. An IllegalStateException is swallowed.
     */
    public void startplay(int id) {
        try {

            MediaPlayer mPlayer = MediaPlayer.create(context, id);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mPlayer.start();
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Being static, it can be called without an instance. Clearing the field marks that no popup
     * is open.
     */
    public static void onDestroy() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * The order matters: the doctor, Context and image loader must be set before initPopuptWindow
     * reads them.
     */
    public void getDoctorDetailsPopup(Context cont, View et, DoctorMode doctorMode) {
        this.doctorMode = doctorMode;
        view = et;
        context = cont;
        initImageLoader();
        initPopuptWindow();
        mPopupWindow.showAtLocation(et, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onDestroy();
                break;
        }
    }

    /**
     * Attached only to the back button. Only key-down scrolls, 200 px per press.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Left and right are consumed too, so focus stays on the back button. Other keys are not
        // consumed.
        boolean onKeyChild = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                onKeyChild = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrollview.scrollBy(0, -200);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                onKeyChild = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrollview.scrollBy(0, 200);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                onKeyChild = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                onKeyChild = true;
                break;
        }
        return onKeyChild;
    }
}
