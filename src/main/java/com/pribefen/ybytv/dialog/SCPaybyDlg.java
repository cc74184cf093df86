/*
 * Runs a purchase of one goods item inside a dialog that swaps among five panels: the
 * payment-method choice, a loading panel, a payment panel, a failure panel and a result panel.
 * Picking a method sends a settlement request with the current user's id and goodsId. Its callback
 * posts message 1 or 2 to the handler, which fills either the payment panel or the failure panel.
 * The payment panel either shows a QR code built from the returned pay URL or offers btn_zf, whose
 * request posts message 3 or 4 to show the result. resObj, set by the handler, carries the pay id
 * that btn_zf needs.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.mode.BusinessMode;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.webservice.SCPayBySev;
import com.pribefen.ybytv.webservice.YuePaybySev;

public class SCPaybyDlg extends Dialog implements View.OnClickListener
{
	/**
	 * Used by sweep to build the QR code; the constructor also casts it to Activity, so it must be
	 * an Activity.
	 */
	private Context context;
	private int mScreenWidth;
	private int mScreenHeight;
	private ImageView weix_bayby;
	private ImageView yuerbayby;
	private View select_payby;
	private View load;
	private View layout_fk;
	private View layout_sb;
	private View layout_fkuan;
	/**
	 * The item passed to both settlement requests; it is fixed for the dialog's life.
	 */
	private int goodsId;
	private TextView fw_name;
	private TextView fw_totlePrice;
	private TextView fw_moneyGrand;
	private TextView fw_pricePay;
	private ImageView erwma;
	private Button btn_zf;
	private Button btn_cx;
	private TextView ererr_msg;
	private View layout_erwma;
	private TextView tv_msg;
	private TextView fk_msg;
	private Button btn_qued;
	private TextView weiewm_text;
	private TextView tv_name;
	/**
	 * Holds the latest settlement response, written by handler messages 1 and 2. btn_zf reads its
	 * pay id, and btn_zf is made visible only while handling message 1, which also sets this
	 * field.
	 */
	private SCPayBySev.ResObj resObj;

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the dialog;
	 * service callbacks post here so every view change runs on that thread. The what values mean:
	 * 1 settlement success, 2 settlement failure, 3 payment success, 4 payment refusal.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			// layout_sb is not touched here; every path into case 1 passes through a click branch
			// that has already hidden it.
			case 1:
				select_payby.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
				layout_fk.setVisibility(View.VISIBLE);
				layout_fkuan.setVisibility(View.GONE);
				btn_zf.requestFocus();
				resObj = ((SCPayBySev.ResObj) msg.obj);

				// A non-empty pay URL means payment is done by scanning: the URL is encoded into
				// erwma and btn_zf is hidden. Otherwise a fixed drawable is shown and btn_zf pays
				// using the pay id.
				if (resObj.getWeiXinPayUrl() != null && !resObj.getWeiXinPayUrl().equals(""))
				{
					layout_erwma.setVisibility(View.VISIBLE);
					erwma.setVisibility(View.VISIBLE);
					btn_zf.setVisibility(View.GONE);
					sweep(erwma, resObj.getWeiXinPayUrl());
					fw_name.setText(resObj.getServiceName());
					fw_totlePrice.setText(resObj.getTotlePrice() + "元");
					fw_moneyGrand.setText(resObj.getMoneyGrand() + "元");
					fw_pricePay.setText(resObj.getPricePay() + "元");
				}
				else
				{
					layout_erwma.setVisibility(View.VISIBLE);
					erwma.setVisibility(View.VISIBLE);
					btn_zf.setVisibility(View.VISIBLE);
					weiewm_text.setVisibility(View.GONE);
					fw_name.setText(resObj.getServiceName());
					fw_totlePrice.setText(resObj.getTotlePrice() + "元");
					fw_moneyGrand.setText(resObj.getMoneyGrand() + "元");
					fw_pricePay.setText(resObj.getPricePay() + "元");
					String ts = "http://www.appsite.example/" + resObj.getIco();
					erwma.setImageResource(R.drawable.yuer_payby);
				}

				break;
			case 2:
				resObj = ((SCPayBySev.ResObj) msg.obj);

				select_payby.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
				layout_fk.setVisibility(View.GONE);
				layout_sb.setVisibility(View.VISIBLE);
				layout_fkuan.setVisibility(View.GONE);
				// Falls back to a fixed busy-server text when the response has no error message,
				// so the failure panel never shows an empty message.
				if (resObj.getError() != null && !resObj.getError().equals(""))
				{
					ererr_msg.setText(resObj.getError());
				}
				else
				{
					ererr_msg.setText("服务器正在忙碌中，请稍后再试...");
				}
				// Focus goes to btn_cx, which in onClick returns to the method choice so the
				// settlement can be retried.
				btn_cx.requestFocus();
				break;
			case 3:
				select_payby.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
				layout_fk.setVisibility(View.GONE);
				layout_sb.setVisibility(View.GONE);
				layout_fkuan.setVisibility(View.VISIBLE);
				BusinessMode bm = (BusinessMode) msg.obj;

				// A null BusinessMode still switches to the result panel, but fk_msg keeps its
				// earlier text and no button gets focus.
				if (bm != null)
				{
					// The balance and grant from the payment response are copied into the app-wide
					// user and saved through userSV, so other screens reading that user see the
					// new amounts.
					MyApplication.instance.user.setMoneyAccount(bm.getMoneyAccount());
					MyApplication.instance.user.setMoneyGrand(bm.getMoneyGrand());
					MyApplication.instance.userSV.update(MyApplication.instance.user);
					fk_msg.setText(bm.getTxtInfo());
					btn_qued.requestFocus();
				}

				break;
			case 4:
				select_payby.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
				layout_fk.setVisibility(View.GONE);
				layout_sb.setVisibility(View.GONE);
				layout_fkuan.setVisibility(View.VISIBLE);
				String error = ((String) msg.obj);
				fk_msg.setText(error);
				btn_qued.requestFocus();
				break;
			}
		};
	};

	/**
	 * context must be an Activity because of the casts below. The dialog is two thirds of the
	 * screen width by half its height, using integer division: on a 1920x1080 screen that gives
	 * 1280x540.
	 */
	public SCPaybyDlg(Context context, int goodsId)
	{
		super(context, R.style.dialog);
		this.context = context;
		this.goodsId = goodsId;
		View v = LayoutInflater.from(context).inflate(R.layout.payby_dlglayout, null);
		mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

		setContentView(v, new ViewGroup.LayoutParams(mScreenWidth * 2 / 3, mScreenHeight / 2));
		// findViewById on a Dialog searches its content view, so these lookups only work after the
		// setContentView call above.
		weix_bayby = (ImageView) findViewById(R.id.weix_bayby);
		yuerbayby = (ImageView) findViewById(R.id.yuerbayby);
		weix_bayby.setOnClickListener(this);
		yuerbayby.setOnClickListener(this);

		select_payby = findViewById(R.id.select_payby);
		load = findViewById(R.id.load);
		layout_fk = findViewById(R.id.layout_fk);
		layout_sb = findViewById(R.id.layout_sb);
		layout_fkuan = findViewById(R.id.layout_fkuan);

		//付款界面
		fw_name = (TextView) findViewById(R.id.fw_name);
		fw_totlePrice = (TextView) findViewById(R.id.fw_totlePrice);
		fw_moneyGrand = (TextView) findViewById(R.id.fw_moneyGrand);
		fw_pricePay = (TextView) findViewById(R.id.fw_pricePay);
		erwma = (ImageView) findViewById(R.id.erwma);
		btn_zf = (Button) findViewById(R.id.btn_zf);
		btn_zf.setOnClickListener(this);
		btn_cx = (Button) findViewById(R.id.btn_cx);
		btn_cx.setOnClickListener(this);

		//失败
		ererr_msg = (TextView) findViewById(R.id.ererr_msg);
		layout_erwma = findViewById(R.id.layout_erwma);

		//付款完成界面
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		fk_msg = (TextView) findViewById(R.id.fk_msg);
		btn_qued = (Button) findViewById(R.id.btn_qued);
		btn_qued.setOnClickListener(this);
		weiewm_text = (TextView) findViewById(R.id.weiewm_text);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setText("商品名称:");
	}

	/**
	 * Each branch that starts a request first shows only the loading panel with a status text; the
	 * request's response then reaches the handler, which picks the next panel.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_cx:
			select_payby.setVisibility(View.VISIBLE);
			load.setVisibility(View.GONE);
			layout_fk.setVisibility(View.GONE);
			layout_sb.setVisibility(View.GONE);
			layout_fkuan.setVisibility(View.GONE);
			break;
		case R.id.weix_bayby:
			select_payby.setVisibility(View.GONE);
			load.setVisibility(View.VISIBLE);
			layout_fk.setVisibility(View.GONE);
			layout_sb.setVisibility(View.GONE);
			layout_fkuan.setVisibility(View.GONE);
			tv_msg.setText("请稍后，正在结算中...");
			int id = MyApplication.instance.user.getId();
			// The two settlement branches differ only in the last constructor argument, 1 here and
			// 3 in the yuerbayby branch. RET_CODE 1 routes to message 1, and any other code routes
			// to message 2.
			SCPayBySev sps = new SCPayBySev(1 + 12, id, goodsId, 1)
			{
				public void handleResponse(SCPayBySev.ResObj obj)
				{
					if (obj.getRET_CODE() == 1)
					{
						handler.obtainMessage(1, obj).sendToTarget();
					}
					else
					{
						handler.obtainMessage(2, obj).sendToTarget();
					}
				}
			};
			sps.excute();
			break;
		case R.id.yuerbayby:
			select_payby.setVisibility(View.GONE);
			load.setVisibility(View.VISIBLE);
			layout_fk.setVisibility(View.GONE);
			layout_sb.setVisibility(View.GONE);
			layout_fkuan.setVisibility(View.GONE);
			tv_msg.setText("请稍后，正在结算中...");
			int id1 = MyApplication.instance.user.getId();
			SCPayBySev sps1 = new SCPayBySev(1 + 12, id1, goodsId, 3)
			{
				public void handleResponse(SCPayBySev.ResObj obj)
				{
					if (obj.getRET_CODE() == 1)
					{
						handler.obtainMessage(1, obj).sendToTarget();
					}
					else
					{
						handler.obtainMessage(2, obj).sendToTarget();
					}
				}
			};
			sps1.excute();
			break;
		case R.id.btn_zf:
			select_payby.setVisibility(View.GONE);
			load.setVisibility(View.VISIBLE);
			layout_fk.setVisibility(View.GONE);
			layout_sb.setVisibility(View.GONE);
			layout_fkuan.setVisibility(View.GONE);
			tv_msg.setText("正在支付中,请稍后...");
			// Uses the pay id from the last settlement response. Only RET_CODE 1 and 0 post a
			// message; any other code posts nothing and leaves the loading panel showing.
			YuePaybySev ypbs = new YuePaybySev(resObj.getPayId())
			{
				public void handleResponse(final YuePaybySev.ResObj obj)
				{
					if (obj.getRET_CODE() == 1)
					{
						handler.obtainMessage(3, obj.getBusinessMode()).sendToTarget();
					}
					else if (obj.getRET_CODE() == 0)
					{
						handler.obtainMessage(4, obj.getError()).sendToTarget();
					}

				}
			};

			ypbs.excute();

			break;
		case R.id.btn_qued:
			dismiss();
			break;

		}

	}

	/**
	 * Encodes the string as a QR bitmap, passing 400 as the size argument, and sets it on iv. Any
	 * exception is only printed, and iv keeps its earlier image.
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
