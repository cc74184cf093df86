/*
 * Shows the app's version, contact number, web link and registration info, and lets the user check
 * for updates. The activity stores itself in the static context, and the static handler uses it to
 * show update dialogs and toasts for the codes posted to it, dropping messages once that activity
 * is gone or finishing. onDestroy clears those static references only when they still belong to
 * this instance.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.VersionM;
import com.pribefen.ybytv.update.UpdateDialog;
import com.pribefen.ybytv.update.UpdateManager;
import com.pribefen.ybytv.utils.CommonUtil;
import com.pribefen.ybytv.utils.VersionUtil;
import com.pribefen.ybytv.webservice.VersionSev;

public class AboutActivity extends Activity implements View.OnClickListener {
	ImageView docdetail_back;
	View update,call;
	TextView about_name;
	/**
	 * Static so the static handler can reach these labels; they are cleared in onDestroy.
	 */
	static TextView l_version,ap_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about);
		application=(MyApplication)getApplication();
		 update=findViewById(R.id.app_version);
		update.setOnClickListener(this);
		about_name=(TextView) findViewById(R.id.about_name);
		
		l_version=(TextView) findViewById(R.id.l_version);
		ap_version=(TextView) findViewById(R.id.ap_version);
		docdetail_back=(ImageView) findViewById(R.id.docdetail_back);
		docdetail_back.setOnClickListener(this);
		call=findViewById(R.id.app_tel);//电话
		// The handler is passed to UpdateManager so the manager can post its results to it.
		UpdateManager updateM=new UpdateManager(this, application.user.getId(), handler);
		VersionM version= updateM.getCurrentVersion();
		l_version.setText("V "+version.getVname()+"_13");
		handler.sendEmptyMessage(4);
		call.setOnClickListener(this);
		TextView about_tel=(TextView)findViewById(R.id.about_tel);
		about_tel.setText(Constant.phoneNum);
		TextView V_info=(TextView)findViewById(R.id.about_swhz);
		V_info.setText(Constant.swhzNum);
		View V_swhz=findViewById(R.id.about_swhz_view);
		V_swhz.setOnClickListener(this);
		View V_web=findViewById(R.id.app_net);
		V_web.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.docdetail_back:
			finish();
			break;

		case R.id.app_version:
			// Sets UpdateManager.tishi before starting the check; the -1 message matches no case
			// in the handler and is ignored.
			UpdateManager.tishi=true;
			handler.obtainMessage(-1).sendToTarget();
			UpdateManager updateM=new UpdateManager(this, application.user.getId(), handler);
			updateM.checkUpdateInfo();
			break;
		case R.id.app_net:
			CommonUtil.openURL(this, "http://www.healthtv.example");
			break;
		default:
			break;
		}
	
	}

	static Context context;
	public static Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// context is null after onDestroy, so late replies from an update check are dropped
			// instead of touching a dead window.
			if (context == null || ((Activity) context).isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Code 2 carries a VersionM whose url and info feed the update dialog; code 1 means no
			// update, code 3 a network error.
			case 2:
				VersionM response=	(VersionM) msg.obj;
				//显示版本更新通知
				UpdateDialog update=new UpdateDialog(context, response.getUrl(),response.getInfo());
				update.setTitle(R.string.updateVersion);
				update.show();
				break;

			case 1:
				Toast.makeText(context, R.string.noupdate, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, R.string.neterror, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// Code 5 carries a String, and any non-empty value marks the version label as
				// having an update.
				if(!((String)msg.obj).equals(""))
				ap_version.setText(ap_version.getText().toString()+"(有更新)");
				break;
			default:
				break;
			}
		};
	};
		static MyApplication application;

	@Override
	protected void onDestroy() {
		// A newer About instance may already have replaced the statics, so only the instance that
		// owns them clears them.
		if (context == this) {
			context = null;
			l_version = null;
			ap_version = null;
		}
		super.onDestroy();
	}

	void chechVersion(){
		Toast.makeText(this, R.string.version_update_ing, Toast.LENGTH_SHORT).show();
		new VersionSev(){
			public void handleResponse(ResObj resObj) {
				if(resObj.getRET_CODE()==1){
					VersionM VS=	resObj.getVersionM();
					VersionM VL= VersionUtil.getLocalVersionCode(AboutActivity.this);
					// Only a strictly higher server vid opens the dialog: server 14 against local
					// 13 shows it, equal values show the no-update toast, and a RET_CODE other
					// than 1 shows nothing beyond the opening toast.
					if(VS.getVid()>VL.getVid()){
						UpdateDialog update=new UpdateDialog(AboutActivity.this, VS.getUrl(),VS.getInfo());
						update.setTitle(R.string.updateVersion);
						update.show();
					}else{
						Toast.makeText(AboutActivity.this, R.string.version_noupdate, Toast.LENGTH_SHORT).show();
					}
				}
			};
		}.excute();
	}
	
}
