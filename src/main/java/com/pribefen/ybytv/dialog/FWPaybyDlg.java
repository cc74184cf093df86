/*
 * Runs a payment flow for one service inside a dialog. The user picks one of two payment types,
 * and onClick shows the loading panel and starts a PayBySev request. Its result is posted to the
 * handler, which switches between five panels: choice, loading, payment details, failure and
 * result. When the details carry a pay URL, a QR code is drawn from it. Otherwise btn_zf appears
 * and starts a YuePaybySev request using the payId of the stored resObj, and the handler writes
 * the returned balances back to the shared user on MyApplication.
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
import com.pribefen.ybytv.webservice.PayBySev;
import com.pribefen.ybytv.webservice.YuePaybySev;

public class FWPaybyDlg extends Dialog implements View.OnClickListener {
	private Context context;
	private int mScreenWidth;//屏幕宽度
	private int mScreenHeight;//屏幕高度
	/**
	 * Service id sent with both settlement requests; it is fixed for the life of the dialog.
	 */
	private int jkSererId;
	private ImageView weix_bayby;
	private ImageView yuerbayby;
	private View select_payby;
	private View load;
	private View layout_fk; // 扫二维码状态
	private View layout_sb; // 失败状态
	private View layout_fkuan; // 付款状态
	private TextView fw_name; //服务名称
	private TextView fw_totlePrice;// 总价格
	private TextView fw_moneyGrand;// 赠送
	private TextView fw_pricePay;// 支付金额
	private ImageView erwma;
	private Button btn_zf;
	private Button btn_cx;
	private TextView ererr_msg;
	private View layout_erwma;
	private TextView tv_msg;
	private TextView fk_msg;
	private Button btn_qued;
	private TextView weiewm_text;
	public FWPaybyDlg(Context context,int jkSererId) {
		super(context, R.style.dialog);
		this.context = context;
		this.jkSererId=jkSererId;
		 // The view is inflated with no parent, so the layout params given to setContentView below
		 // decide its size. The screen-size casts need the context to be an Activity.
		 View view = LayoutInflater.from(context).inflate(R.layout.payby_dlglayout, null);
		//获取屏幕宽度和高度
		mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
     mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		//设置弹窗的宽度和高度
		this.setContentView(view, new ViewGroup.LayoutParams(mScreenWidth*2/3, mScreenHeight/2));
		weix_bayby=(ImageView) findViewById(R.id.weix_bayby);
		yuerbayby=(ImageView) findViewById(R.id.yuerbayby);
		weix_bayby.setOnClickListener(this);
		yuerbayby.setOnClickListener(this);
		select_payby=findViewById(R.id.select_payby);
		load=findViewById(R.id.load);
		layout_fk=findViewById(R.id.layout_fk);
		layout_sb=findViewById(R.id.layout_sb);
		layout_fkuan=findViewById(R.id.layout_fkuan);
		fw_name=(TextView) findViewById(R.id.fw_name);
		fw_totlePrice=(TextView) findViewById(R.id.fw_totlePrice);
		fw_moneyGrand=(TextView) findViewById(R.id.fw_moneyGrand);
		fw_pricePay=(TextView) findViewById(R.id.fw_pricePay);
		erwma=(ImageView)findViewById(R.id.erwma);
		btn_zf=(Button) findViewById(R.id.btn_zf);
		btn_zf.setOnClickListener(this);
		btn_cx=(Button) findViewById(R.id.btn_cx);
		btn_cx.setOnClickListener(this);
		ererr_msg=(TextView) findViewById(R.id.ererr_msg);
		layout_erwma=findViewById(R.id.layout_erwma);
		tv_msg=(TextView) findViewById(R.id.tv_msg);
		fk_msg=(TextView) findViewById(R.id.fk_msg);
		btn_qued=(Button) findViewById(R.id.btn_qued);
		btn_qued.setOnClickListener(this);
		weiewm_text=(TextView) findViewById(R.id.weiewm_text);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Returns to the payment-type choice and hides every other panel.
		case R.id.btn_cx:
			select_payby.setVisibility(View.VISIBLE);
			load.setVisibility(View.GONE);
			layout_fk.setVisibility(View.GONE);
			layout_sb.setVisibility(View.GONE);
			layout_fkuan.setVisibility(View.GONE);
			break;
		// Same flow as the yuerbayby branch except for the type code, which is 1 here and 3 there.
		// RET_CODE 1 maps to message 1 (details) and any other code to message 2 (failure).
		case R.id.weix_bayby:
			select_payby.setVisibility(View.GONE);
			load.setVisibility(View.VISIBLE);
			layout_fk.setVisibility(View.GONE);
			layout_sb.setVisibility(View.GONE);
			layout_fkuan.setVisibility(View.GONE);
			tv_msg.setText("请稍后，正在结算中...");
			// The response goes through handler, so the panel changes run on the thread that
			// created the dialog.
			new PayBySev(MyApplication.instance.user.getId(), jkSererId, 1) {
				
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						handler.obtainMessage(1, resObj).sendToTarget();
					} else {
						handler.obtainMessage(2, resObj).sendToTarget();
					}
					
				}
			}.excute();
			break;
		case R.id.yuerbayby:
			select_payby.setVisibility(View.GONE);
			load.setVisibility(View.VISIBLE);
			layout_fk.setVisibility(View.GONE);
			layout_sb.setVisibility(View.GONE);
			layout_fkuan.setVisibility(View.GONE);
			tv_msg.setText("请稍后，正在结算中...");
			new PayBySev(MyApplication.instance.user.getId(), jkSererId, 3) {
				
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						handler.obtainMessage(1, resObj).sendToTarget();
					} else {
						handler.obtainMessage(2, resObj).sendToTarget();
					}
					
				}
			}.excute();
			break;
		// Relies on resObj having been set by message 1, which makes btn_zf visible when there is
		// no pay URL.
		case R.id.btn_zf:
			select_payby.setVisibility(View.GONE);
			load.setVisibility(View.VISIBLE);
			layout_fk.setVisibility(View.GONE);
			layout_sb.setVisibility(View.GONE);
			layout_fkuan.setVisibility(View.GONE);
			tv_msg.setText("正在支付中,请稍后...");
			
			new YuePaybySev(resObj.getPayId()) {
				
				@Override
				public void handleResponse(YuePaybySev.ResObj resObj) {
					// RET_CODE 1 posts the BusinessMode as message 3, and RET_CODE 0 posts the
					// error text as message 4; other codes post nothing.
					if (resObj.getRET_CODE() == 1) {
						handler.obtainMessage(3, resObj.getBusinessMode()).sendToTarget();
					}else if(resObj.getRET_CODE() == 0){
						handler.obtainMessage(4, resObj.getError()).sendToTarget();
					}
				}
			}.excute();
			break;
		case R.id.btn_qued:
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Receives results from the request callbacks. Built with the no-argument constructor, it is
	 * bound to the looper of the thread that created the dialog. Codes: 1 settlement details, 2
	 * settlement failure, 3 balance payment success, 4 balance payment error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				select_payby.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
				layout_fk.setVisibility(View.VISIBLE);
				layout_fkuan.setVisibility(View.GONE);
				btn_zf.requestFocus();
				// Kept in the field because the YuePaybySev request started by btn_zf reads its
				// payId.
				resObj=(PayBySev.ResObj) msg.obj;
				// With a non-empty pay URL the user pays by scanning: the QR code is drawn into
				// erwma and btn_zf is hidden. Without one, a fixed image is shown and btn_zf
				// starts the in-app payment.
				if(resObj.getWeiXinPayUrl()!=null&&!"".equals(resObj.getWeiXinPayUrl())){
					layout_erwma.setVisibility(View.VISIBLE);
					erwma.setVisibility(View.VISIBLE);
					btn_zf.setVisibility(View.GONE);
					sweep(erwma, resObj.getWeiXinPayUrl());
					
					fw_name.setText(resObj.getServiceName());
					fw_totlePrice.setText(resObj.getTotlePrice()+"元");
					fw_moneyGrand.setText(resObj.getMoneyGrand()+"元");
					fw_pricePay.setText(resObj.getPricePay()+"元");
					
				}else {
					layout_erwma.setVisibility(View.VISIBLE);
					erwma.setVisibility(View.VISIBLE);
					btn_zf.setVisibility(View.VISIBLE);
					weiewm_text.setVisibility(View.GONE);//隐藏 微信二维码
					
					fw_name.setText(resObj.getServiceName());
					fw_totlePrice.setText(resObj.getTotlePrice()+"元");
					fw_moneyGrand.setText(resObj.getMoneyGrand()+"元");
					fw_pricePay.setText(resObj.getPricePay()+"元");
					String url="http://www.tvhealth.example/"+resObj.getIco();
					erwma.setImageResource(R.drawable.yuer_payby);
					
				}
				break;
			case 2://失败
				// Server error text is shown when it is non-empty; null or empty falls back to a
				// generic busy message.
				resObj=(PayBySev.ResObj) msg.obj;
				select_payby.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
				layout_fk.setVisibility(View.GONE);
				layout_sb.setVisibility(View.VISIBLE);
				layout_fkuan.setVisibility(View.GONE);
				if(resObj.getError()!=null&&!"".equals(resObj.getError())){
			    ererr_msg.setText(resObj.getError());
				}else {
					ererr_msg.setText("服务器正在忙碌中，请稍后再试...");
				}
				// Focus moves to btn_cx so a single key press retries without navigating.
				btn_cx.requestFocus();
				break;
			case 3:// 余额支付结果
				select_payby.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
				layout_fk.setVisibility(View.GONE);
				layout_sb.setVisibility(View.GONE);
				layout_fkuan.setVisibility(View.VISIBLE);
				// A null BusinessMode leaves the result panel visible with fk_msg unchanged.
				BusinessMode businessMode= (BusinessMode) msg.obj;
				if (businessMode != null) {
					// The new balances are copied onto the shared user and saved through userSV,
					// so other code reading that user sees them.
					MyApplication.instance.user.setMoneyAccount(businessMode.getMoneyAccount());
					MyApplication.instance.user.setMoneyGrand(businessMode.getMoneyGrand());
					MyApplication.instance.userSV.update(MyApplication.instance.user);
					fk_msg.setText(businessMode.getTxtInfo());
					btn_qued.requestFocus();
				}
				break;
			case 4:
				select_payby.setVisibility(View.GONE);
				load.setVisibility(View.GONE);
				layout_fk.setVisibility(View.GONE);
				layout_sb.setVisibility(View.GONE);
				layout_fkuan.setVisibility(View.VISIBLE);
				String error= (String) msg.obj;
				fk_msg.setText(error);
				btn_qued.requestFocus();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Last settlement result; it stays null until message 1 or 2 arrives.
	 */
	private PayBySev.ResObj resObj;
	/**
	 * Draws a QR code of size 400 for the given text into iv. Any encoding exception is printed,
	 * and iv keeps its previous image.
	 */
	public void sweep(ImageView iv,String stringSeep){
		//生成二维码图片
		try {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(stringSeep, 400,context);
			iv.setImageBitmap(qrCodeBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
