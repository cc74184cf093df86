/*
 * Confirm hides both buttons, shows a downloading message and streams the APK from apkUrl into the
 * external cache on a new thread. That thread reports back through the handler with what 1 on
 * success or 2 on failure. The handler dismisses the dialog, then either opens the package
 * installer or shows a network-error toast. Cancel only dismisses.
 */
package com.pribefen.ybytv.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.R;

/**
 * Shows the new version's info; "confirm" downloads the APK on a thread and opens the installer.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	Context context;
	String apkUrl;
	File apkFile;
	TextView dialog_title;
	TextView dialog_msg;

	/**
	 * Built without a Looper, so it runs on the thread that constructs the dialog; the download
	 * thread only sends it the codes 1 and 2.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			case 1:
				// 下载完成，打开安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 2:
				Toast.makeText(context, R.string.neterror, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * The layout must be set before the findViewById calls, which would otherwise find no views.
	 */
	public UpdateDialog(Context context, String apkUrl, String info) {
		super(context, R.style.dialog);
		setContentView(R.layout.myapp_dialog_layout);
		this.context = context;
		this.apkUrl = apkUrl;
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_msg = (TextView) findViewById(R.id.dialog_msg);
		dialog_msg.setText(info);
		findViewById(R.id.btn_qud).setOnClickListener(this);
		findViewById(R.id.btn_qux).setOnClickListener(this);
		findViewById(R.id.btn_qud).requestFocus();
	}

	/** The dialog style has no window title, so the title goes into the layout's title view. */
	@Override
	public void setTitle(int titleId) {
		dialog_title.setText(titleId);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_qux) {
			dismiss();
			return;
		}
		// Hiding both buttons keeps a second click from starting another download or closing the
		// dialog mid-transfer.
		findViewById(R.id.btn_qud).setVisibility(View.GONE);
		findViewById(R.id.btn_qux).setVisibility(View.GONE);
		dialog_msg.setText("正在下载…");
		// External cache, because the installer must be able to read the file.
		apkFile = new File(context.getExternalCacheDir(), "update.apk");
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// Connecting may wait 6 s; the 60 s read timeout limits each wait for data,
					// not the whole download.
					conn.setConnectTimeout(6 * 1000);
					conn.setReadTimeout(60 * 1000);
					InputStream in = conn.getInputStream();
					// The nested finally blocks close the file and then the network stream,
					// whether the copy ends normally or throws.
					try {
						FileOutputStream fos = new FileOutputStream(apkFile);
						try {
							byte[] buffer = new byte[4096];
							int len;
							while ((len = in.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
							}
						} finally {
							fos.close();
						}
					} finally {
						in.close();
					}
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}
