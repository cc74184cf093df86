/*
 * Shows a dialog that, each time it is shown, asks ShareSev for share data using the current
 * user's id, type and base64_avatar. On RET_CODE 1 the callback fills shareM with a link carrying
 * the returned id and posts message 1. The handler then hides the progress bar and draws that link
 * as a QR code. Any other code posts message 2, which shows a failure toast and dismisses the
 * dialog.
 */
package com.pribefen.ybytv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.ShareM;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.webservice.ShareSev;

public class ShareDlg extends Dialog
{
	private Context context;
	private int mScreenWidth;
	private int mScreenHeight;
	private String base64_avatar;

	private ProgressBar pbr;
	private ImageView iv_ewm;
	private TextView tv_msg;
	private ShareM shareM;
	private int type = 0;

	/**
	 * Bound to the constructing thread. shareM is assigned in the callback before the message is
	 * sent, so case 1 sees the new value.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1:
				if (shareM != null)
				{
					pbr.setVisibility(View.GONE);
					iv_ewm.setVisibility(View.VISIBLE);
					tv_msg.setText(context.getResources().getString(R.string.share_msg));
					sweep(iv_ewm, shareM.getUrl());
				}
				break;
			case 2:
				Toast.makeText(context, "获取数据失败，请重试!", Toast.LENGTH_SHORT).show();
				dismiss();
				break;
			}
		};
	};

	public ShareDlg(Context context, String base64_avatar, int type)
	{
		super(context, R.style.dialog);
		this.context = context;
		this.base64_avatar = base64_avatar;
		this.type = type;
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(context).inflate(R.layout.share_dlglayout, null);
		mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

		// The dialog is half the screen in each direction: a 1920x1080 screen gives 960x540.
		setContentView(v, new ViewGroup.LayoutParams(mScreenWidth / 2, mScreenHeight / 2));

		pbr = (ProgressBar) findViewById(R.id.pbr);
		iv_ewm = (ImageView) findViewById(R.id.iv_Rwm);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
	}

	/**
	 * Calling show again sends a new request and, on success, replaces shareM.
	 */
	@Override
	public void show()
	{
		super.show();
		//获取二维码
		int uid = MyApplication.instance.user.getId();
		ShareSev s = new ShareSev(uid, type, base64_avatar)
		{
			public void handleResponse(com.pribefen.ybytv.webservice.ShareSev.ResObj obj)
			{
				if (obj.getRET_CODE() == 1)
				{
					shareM = new ShareM();
					shareM.setTitle("示例应用");
					shareM.setDescription(obj.getTitle());
					String str_url = "http://www.appsite.example/hshare/hshare_pc.aspx?id=" + obj.getId();
					shareM.setUrl(str_url);

					handler.sendEmptyMessage(1);
				}
				else
				{
					handler.sendEmptyMessage(2);
				}
			}

		};
		s.excute();
	}

	/**
	 * Draws stringSeep as a QR bitmap, passing 400 as the size argument. An exception is only
	 * printed, and iv keeps its previous image.
	 */
	public void sweep(ImageView iv, String stringSeep) //生成显示二维码
	{
		Bitmap qrCodeBitmap;
		try
		{
			qrCodeBitmap = EncodingHandler.createQRCode(stringSeep, 400, context);
			iv.setImageBitmap(qrCodeBitmap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
