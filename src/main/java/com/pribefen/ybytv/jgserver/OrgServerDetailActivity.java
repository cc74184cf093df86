/*
 * Shows one service's details: three rating bars, phone, transfer text with time, optional price,
 * a poster and a buy button. The data comes either from GetServerDetailSev by id or from a
 * serialized extra, and both paths end in handler message 1, which fills the views and animates
 * the buy button. The ImageLoader callback switches between the poster and its progress view.
 * Clicking buy logs the click and opens a PhonePopup for this user and service.
 */
package com.pribefen.ybytv.jgserver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.OrgServerM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.PhonePopup;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.webservice.GetServerDetailSev;

public class OrgServerDetailActivity extends Activity implements
		OnClickListener {
	/**
	 * Scales from 0 to full size about the parent's bottom-right corner. With the 500 ms duration,
	 * repeat count 2 and REVERSE mode set in onCreate, it plays grow, shrink, grow over 1500 ms
	 * and ends at full size.
	 */
	ScaleAnimation sa= new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_PARENT, 1f,  Animation.RELATIVE_TO_PARENT,  1f);
	MyApplication application;
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				serverM=(OrgServerM) msg.obj;
				// With a null service, no view is filled, but the button animation still starts.
				if(serverM!=null)
				{
					    tj_rBar.setRating(serverM.getGradeA());
						td_rBar.setRating(serverM.getGradeC());
						sp_rBar.setRating(serverM.getGradeB());
						tel.setText(serverM.getSevTel());
						zhuanjie.setText(serverM.getSevZhuanjie()+"("+serverM.getSevTime()+")");
						iv_buy_server.setVisibility(View.VISIBLE);
						iv_buy_server.requestFocus();
						// Both -1 and 0 mean no price. Price 0 hides tv_money and shows the sqbuy
						// image. Price 120 shows the money_fh string, then 120, then the yuanc
						// string, with the lkbuy image.
						if(serverM.getSevPriceNow()!=-1 && serverM.getSevPriceNow()!=0)
						{
							tv_money.setVisibility(View.VISIBLE);
							tv_money.setText(getResources().getString(R.string.money_fh)+serverM.getSevPriceNow()+getResources().getString(R.string.yuanc));
							iv_buy_server.setImageResource(R.drawable.lkbuy_btn_bg_);
						}
						else {
							tv_money.setVisibility(View.GONE);
							iv_buy_server.setImageResource(R.drawable.sqbuy_btn_bg_);
						}
				}
				iv_buy_server.startAnimation(sa);
				break;
			// Shows the poster and hides its progress view, the same as a successful image load.
			case 2:
				l_pbar.setVisibility(View.GONE);
				posters.setVisibility(View.VISIBLE);
				break;
             default:
				break;
			}
		};
	};
	
	private ImageView posters;
	private ImageLoader imageLoader;
	private RatingBar tj_rBar,td_rBar,sp_rBar;
	private TextView tel,zhuanjie;
	private ImageView iv_buy_server;
	private  View l_pbar;
	OrgServerM serverM;
	private long orgServerId;
	/**
	 * The user's phone, set as the buy button's tag when the popup opens.
	 */
	String strtel="";
	private TextView tv_numb;
	private TextView tv_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		application=(MyApplication) getApplication();
		strtel=application.user.getTel();
		setContentView(R.layout.orgsever_detail_layout);
		imageLoader=new ImageLoader(this){
			// A loaded image shows the poster, and a failed or pending one shows the progress
			// view.
			public void back(boolean imageLoad) {
				super.back(imageLoad);
				if(imageLoad){
					l_pbar.setVisibility(View.GONE);
					posters.setVisibility(View.VISIBLE);
				}else {
					
					l_pbar.setVisibility(View.VISIBLE);
					posters.setVisibility(View.GONE);
				}
			}
		};
		posters=(ImageView)findViewById(R.id.posters);
		iv_buy_server=(ImageView)findViewById(R.id.iv_buy_server);
		iv_buy_server.setOnClickListener(this);
		tj_rBar=(RatingBar)findViewById(R.id.tj_rBar);
		td_rBar=(RatingBar)findViewById(R.id.td_rBar);
		sp_rBar=(RatingBar)findViewById(R.id.sp_rBar);
		tel=(TextView)findViewById(R.id.tel);
		zhuanjie=(TextView)findViewById(R.id.zhuanjie);
		l_pbar=findViewById(R.id.l_pbar);
		tv_numb=(TextView)findViewById(R.id.tv_numb);
		
		tv_numb.setText(application.user.getId()+"");
		
		tv_money=(TextView)findViewById(R.id.tv_money);
		// A non-zero id means the service is fetched from the server. Otherwise the serialized
		// "orgServer" extra is used (and gives the id), and it may be null.
		orgServerId=this.getIntent().getLongExtra("orgServerid", 0l);
	
		if(orgServerId!=0l)
		{
			load();
		}
		else {
			serverM=(OrgServerM)getIntent().getSerializableExtra("orgServer");
			// The message is posted even for a null extra. Because it is queued, the animation
			// settings below are applied before handleMessage starts the animation.
			handler.obtainMessage(1, serverM).sendToTarget();
			if(serverM!=null)
			{
				// The id from the extra is used for page logging and the popup. It stays 0 when
				// the extra is missing.
				orgServerId=serverM.getId();
				imageLoader.DisplayImage(serverM.getSevPics(), posters);
			}
		}
		sa.setDuration(500);
		sa.setRepeatCount(2);
		sa.setRepeatMode(Animation.REVERSE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		application.userOpreationSV.add(UserOperationConst.Page.serviceDetail, orgServerId+"", UserOperationConst.PageEvent.in);
	}

	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.serviceDetail, orgServerId+"", UserOperationConst.PageEvent.out);
	}

	 void load()
	    {
		 	
		 new GetServerDetailSev(orgServerId) {
				@Override
				public void handleResponse(ResObj resObj) {
					// Only RET_CODE 1 fills the screen; on any other code nothing changes. The
					// poster is requested from the same response object.
					if (resObj.getRET_CODE() == 1) {
						 handler.obtainMessage(1, resObj.getServerM()).sendToTarget();
						 imageLoader.DisplayImage(resObj.getServerM().getSevPics(), posters);
					} else {
					}
				}
			}.excute();
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_buy_server:
			// The click is logged before the popup opens, and the button passed to getPhonePopup
			// carries strtel as its tag.
			application.userOpreationSV.add(UserOperationConst.Page.serviceDetail, orgServerId+"", UserOperationConst.PageEvent.click_service_buy);
			v.setTag(strtel);
			new PhonePopup() {
				
				@Override
				public void phoneNumber(Context context, String phone) {
					
				}
			}.getPhonePopup(this, v, application.user.getId(), orgServerId);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
