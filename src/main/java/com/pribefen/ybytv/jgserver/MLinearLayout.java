/*
 * Builds one order row from a GoodsOrder by inflating order_server_item and filling in picture,
 * name, price, time, state text and a label chosen by goods type. The row listens to its three
 * buttons' focus and clicks. Subclasses can override onFocusChange and CodeValues to react at the
 * list level.
 */
package com.pribefen.ybytv.jgserver;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.GoodsOrder;
import com.pribefen.ybytv.utils.ImageLoader;

public class MLinearLayout extends LinearLayout implements OnClickListener,OnFocusChangeListener{
	private Context context;
	private GoodsOrder order;
	/**
	 * Each row creates its own ImageLoader for the order picture.
	 */
	private ImageLoader imageLoader;
	/**
	 * 订单当前状态
	 */
	public static final int state_waitTel = 1;
	/**
	 * 订单当前状态
	 */
	public static final int state_waitPay = 2;
	/**
	 * 支付完成
	 */
	public static final int state_payFinish = 3;
	public static final int state_userCancel=4;//用户取消
	public static final int state_timeOut=5;//超时
	public static final int state_finish=6;//完成
	
	public MLinearLayout(Context context,GoodsOrder order) {
		super(context);
		this.order=order;
		this.context=context;
		imageLoader=new ImageLoader(context);
		// The view is inflated with no parent, so match-parent width and wrap-content height are
		// set here before it is added to the row.
		View orderView=LayoutInflater.from(context).inflate(R.layout.order_server_item, null);
		LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
		orderView.setLayoutParams(lp);
		setView(orderView);
		this.addView(orderView);
	}
	
	private void setView(View v)
	{
		View layout_order_pic=v.findViewById(R.id.layout_order_pic);
		layout_order_pic.setOnClickListener(this);
		ImageView order_pic=(ImageView)v.findViewById(R.id.order_pic);
		TextView server_name=(TextView)v.findViewById(R.id.server_name);
		TextView server_jg=(TextView)v.findViewById(R.id.server_jg);
		TextView buy_time=(TextView)v.findViewById(R.id.buy_time);
		TextView buy_state=(TextView)v.findViewById(R.id.buy_state);
		Button btn_zc_buy=(Button) v.findViewById(R.id.btn_zc_buy);
		Button btn_qx_buy=(Button) v.findViewById(R.id.btn_qx_buy);
		Button btn_zf_buy=(Button) v.findViewById(R.id.btn_zf_buy);
		TextView name_txt=(TextView) v.findViewById(R.id.name_txt);
		
		btn_zc_buy.setOnFocusChangeListener(this);
		btn_qx_buy.setOnFocusChangeListener(this);
		btn_zf_buy.setOnFocusChangeListener(this);
		
		btn_zc_buy.setOnClickListener(this);
		btn_qx_buy.setOnClickListener(this);
		btn_zf_buy.setOnClickListener(this);
		
		// The constructor's context is cast to Activity here, so a row needs an Activity context.
		imageLoader.UpdateImageViewWitd(order.getGoodsIco(), order_pic, (Activity)context);
		server_name.setText(order.getGoodsName());
		buy_time.setText(order.getAddTime());
		server_jg.setText(order.getPrice()+"");
		buy_state.setText(order.getStateStr());
		// In either branch the pay and cancel buttons end up hidden.
		if(order.getState()<=state_waitPay){
			btn_zf_buy.setVisibility(View.GONE);
			btn_qx_buy.setVisibility(View.GONE);
		}else{
			btn_zf_buy.setVisibility(View.GONE);
			btn_qx_buy.setVisibility(View.GONE);
		}
		// Goods type 1 is labelled with the server_name string, and every other type with sp_name.
		if(order.getGoodsType()==1)
		{
			name_txt.setText(context.getResources().getString(R.string.server_name));
		}
		else {
			name_txt.setText(context.getResources().getString(R.string.sp_name));
		}
	}

	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A focused button gets white text and an unfocused one orange; other views are ignored.
		switch (v.getId()) {
		case R.id.btn_zc_buy:
			if(hasFocus)
			{
				((Button)v).setTextColor(context.getResources().getColor(R.color.white));
			}
			else {
				((Button)v).setTextColor(context.getResources().getColor(R.color.orange));
			}
			break;
		case R.id.btn_zf_buy:
			if(hasFocus)
			{
				((Button)v).setTextColor(context.getResources().getColor(R.color.white));
			}
			else {
				((Button)v).setTextColor(context.getResources().getColor(R.color.orange));
			}
			break;
		case R.id.btn_qx_buy:
			if(hasFocus)
			{
				((Button)v).setTextColor(context.getResources().getColor(R.color.white));
			}
			else {
				((Button)v).setTextColor(context.getResources().getColor(R.color.orange));
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// Clicks on views other than btn_zf_buy, such as layout_order_pic, match no case and do
		// nothing.
		switch (v.getId()) {
		
		case R.id.btn_zf_buy: // 支付
			if(order.getGoodsType()==1)
			{
				//订购服务
				return;
			}
			else {
				//购买商品
				
				return;
			}
			
		}
	}
	/**
	 * Empty hook that subclasses override to receive a result code from the row.
	 */
	public void CodeValues(int values)
	{
		
	}

}
