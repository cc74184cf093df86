/*
 * Shows the about screen: the current app version, two QR code images sized to the screen, and an
 * update button. Pressing update starts an UpdateManager check that reports back through the
 * public handler, which shows a toast, an update dialog or an update marker depending on the
 * message code. onResume and onPause record page-enter and page-exit events.
 */
package com.pribefen.ybytv.fragmentpager.grzx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.models.VersionM;
import com.pribefen.ybytv.update.UpdateDialog;
import com.pribefen.ybytv.update.UpdateManager;

/**
 *  关于我们
 *
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
    ImageButton btn_back;
    TextView l_version, update;
    ImageView phoneQrCode, weiXInQrCode;

    LinearLayout qrCodelayout;
    MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.about_us_activity_layout);

        application = (MyApplication) getApplication();
        qrCodelayout = (LinearLayout) findViewById(R.id.qrCodelayout);

        phoneQrCode = (ImageView) findViewById(R.id.phoneQrCode);
        weiXInQrCode = (ImageView) findViewById(R.id.weiXInQrCode);

        update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(this);
        l_version = (TextView) findViewById(R.id.l_version);
        // This manager is created only to read the installed version; the update check in onClick
        // uses a fresh instance.
        UpdateManager updateM = new UpdateManager(AboutUsActivity.this, application.user.getId(), handler);
        VersionM version = updateM.getCurrentVersion();
        l_version.setText("当前版本：" + version.getVname() + "_13");

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        // Widths are zero before layout, so the QR images are sized in a global-layout callback.
        ViewTreeObserver vto = qrCodelayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once; without it every later
                // layout pass would reset the params.
                qrCodelayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Each QR image becomes a square half the container's width, e.g. an 800px
                // container gives two 400x400 images side by side.
                int width = qrCodelayout.getWidth() / 2;
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
                phoneQrCode.setLayoutParams(param);
                weiXInQrCode.setLayoutParams(param);
                // The layout is shown only after sizing, so the images appear at their final size.
                qrCodelayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Public and taking a View, so it can serve as an XML onClick handler; it does the same as the
     * back button.
     */
    public void goBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.update:
                // Sets UpdateManager's static tishi flag before checking, then posts message -1,
                // for which this handler has no case.
                UpdateManager.tishi = true;
                handler.obtainMessage(-1).sendToTarget();
                UpdateManager updateM = new UpdateManager(AboutUsActivity.this, application.user.getId(), handler);
                updateM.checkUpdateInfo();
                break;
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(AboutUsActivity.this, R.string.noupdate, Toast.LENGTH_SHORT).show();
                    break;
                // The VersionM in msg.obj supplies the download URL and description for the
                // dialog.
                case 2: {
                    VersionM response = (VersionM) msg.obj;
                    UpdateDialog update = new UpdateDialog(AboutUsActivity.this, response.getUrl(), response.getInfo());
                    update.setTitle(R.string.updateVersion);
                    update.show();
                    break;
                }
                case 3:
                    Toast.makeText(AboutUsActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Appends the marker to the button text only when the message carries a
                    // non-empty string; an empty string leaves the label unchanged.
                    if (!((String) msg.obj).equals(""))
                        update.setText(update.getText().toString() + "(有更新)");
                    break;

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Logging failures are printed and swallowed so analytics can never break the lifecycle
        // callback.
        try {
            application.userOpreationSV.add(UserOperationConst.Page.aboutUsActivity, "", UserOperationConst.PageEvent.in);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            application.userOpreationSV.add(UserOperationConst.Page.aboutUsActivity, "", UserOperationConst.PageEvent.out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
