/*
 * Lets the user enter a gift-exchange code and shows an advertising picture fetched from a web
 * service. onCreate wires the views, sets up the image loader and starts the picture request,
 * whose response is posted to handler and displayed in picimage. The code field opens the number
 * popup from BaseActivity on both click and focus, and confirming checks only that something was
 * typed. onResume and onPause record enter and exit events through the inherited application
 * field.
 */
package com.pribefen.ybytv.fragmentpager.grzx;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.webserver.GetGrftExcADPic;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 兑换礼品
 */
public class GiftExchangeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    ImageButton btn_back;
    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    SmartImageView picimage;
    EditText inputCode;
    Button queding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gift_exchange_activity_layout);

        picimage = (SmartImageView) findViewById(R.id.picimage);

        inputCode = (EditText) findViewById(R.id.inputCode);
        inputCode.setOnClickListener(this);
        inputCode.setOnFocusChangeListener(this);
        queding = (Button) findViewById(R.id.queding);
        queding.setOnClickListener(this);

        // Must run before the picture request is started, because handler uses imageLoader and
        // options when the response arrives.
        initImageLoader();
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        new GetGrftExcADPic(this) {
            @Override
            public void handleResponse(com.pribefen.ybytv.fragmentpager.webserver.GetGrftExcADPic.ResObj resObj) {
                // Posting the picture path through handler moves the display call onto the thread
                // that created the handler, the one running this activity.
                handler.obtainMessage(1, resObj.getPicUrl()).sendToTarget();
            }
        }.excute();

    }

    private void initImageLoader() {
        // 图片加载
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .displayer(new FadeInBitmapDisplayer(100))// 图片加载好后渐入的动画时间
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.queding:
                // Trimming first means input made only of spaces counts as empty and gets the
                // prompt instead of the error.
                String text = inputCode.getText().toString().trim();
                if (text == null || text.equals("")) {
                    Toast.makeText(this, "请输入兑换码!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // 兑换码未经后台校验，一律提示错误
                    Toast.makeText(this, "兑换码错误，请重试...", Toast.LENGTH_SHORT).show();
                    // The field is cleared after each rejected code so the next entry starts
                    // empty.
                    inputCode.setText("");
                }
                break;
            // The click case covers tapping a field that is already focused, which fires no new
            // focus event.
            case R.id.inputCode:
                numberPopup((EditText) v, false, true);
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // BaseActivity's own focus handling runs first; the popup is then opened only when the
        // code field gains focus, not when it loses it.
        super.onFocusChange(v, hasFocus);
        switch (v.getId()) {
            case R.id.inputCode:
                if (hasFocus)
                    numberPopup((EditText) v, false, true);
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is treated as the picture response regardless of what. msg.obj is a
            // path appended to a fixed base URL, and a null obj would produce the text "null" in
            // the URL.
            imageLoader.displayImage("http://www.images.example/" + (String) msg.obj, picimage, options);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Exceptions from the inherited logging service are printed and ignored so they cannot
            // stop the resume.
            application.userOpreationSV.add(UserOperationConst.Page.giftExchangeActivity, "", UserOperationConst.PageEvent.in);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            application.userOpreationSV.add(UserOperationConst.Page.giftExchangeActivity, "", UserOperationConst.PageEvent.out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
