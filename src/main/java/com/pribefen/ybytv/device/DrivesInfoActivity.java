/*
 * Full-screen activity that shows one BLE model's name and description from BlesConfig, chosen by
 * the "bleModelId" extra, then loads more detail through DriverInfoSev. On success it shows the
 * detail text and appends one image view per image URL. On failure it hides the scroll content and
 * shows the progress view. The more button draws a QR code of the detail URL. Page entry and exit
 * are logged in onResume and onPause.
 */
package com.pribefen.ybytv.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrolix.BLEModel;
import com.obrolix.BlesConfig;
import com.google.zxing.WriterException;
import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.DriverM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.downPic.AsyncImageTaskSC;
import com.pribefen.ybytv.webservice.DriverInfoSev;

public class DrivesInfoActivity extends Activity implements View.OnClickListener {
	private TextView drive_name,drive_txt,drive_info;
	private View layout_l;
	private ImageButton bar_title_btn_left;
	private Button btn_more;
	private DriverM driverM;
	private BLEModel model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=(MyApplication)this.getApplication();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.drivesinfo_layout);
		// Falls back to model id 3 when the extra is missing.
		int modelId = getIntent().getIntExtra("bleModelId", 3);
		model = BlesConfig.get(modelId);
		setView();
		addListener();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume logs an "in" event; the matching pause logs an "out" event.
		application.userOpreationSV.add(UserOperationConst.Page.goods_detail, "", UserOperationConst.PageEvent.in);
	}
	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.goods_detail, "", UserOperationConst.PageEvent.out);
	}
	/**
	 * Binds all views before calling load, so the response handler always finds them set.
	 */
	private void setView() {
		pbar=findViewById(R.id.pbar);
		layout_sc=findViewById(R.id.layout_sc);
		layout_l=findViewById(R.id.layout_l);
		bar_title_btn_left = (ImageButton) findViewById(R.id.bar_title_btn_left);
		btn_more=(Button) findViewById(R.id.btn_more);
		drive_name=(TextView) findViewById(R.id.drive_name);
		drive_txt=(TextView) findViewById(R.id.drive_txt);
		drive_info=(TextView) findViewById(R.id.drive_info);
		drive_name.setText(model.getName());
		drive_txt.setText(model.getInfo());
		load();
		layout_sc.requestFocus();
	}
	void load(){
		new DriverInfoSev(model.getId()){
			@Override
			public void handleResponse(ResObj resObj) {
				
				// A RET_CODE of 1 counts as success; any other value takes the failure branch.
				if(resObj.getRET_CODE()==1){
					driverM=resObj.getDriverM();
					updateView();
				} else {
					layout_sc.setVisibility(View.GONE);
					pbar.setVisibility(View.VISIBLE);
				}
				
			}
		}.excute();
	}
	
	private void updateView() {
		if (driverM != null) {
			drive_info.setText(driverM.getText());
			imgUrl = driverM.getImg();
			setImageView();
		}
	}
	/**
	 * Uses layout_l's current width, which is 0 if the view has not been laid out yet. Each URL is
	 * trimmed and added as one item, in array order.
	 */
	private void setImageView() {

		if (imgUrl != null) {
			
			int width = layout_l.getWidth();
			for (int i = 0; i < imgUrl.length; i++) {

				((ViewGroup) layout_l).addView(addImageView(imgUrl[i].trim(),
						width));
			}
		}

	}
	private String[] imgUrl;
	private View pbar,layout_sc;
	/**
	 * Inflates one image item and gives its ImageView, the width and the fixed host prefix plus
	 * the trimmed path to AsyncImageTaskSC.
	 */
	private View addImageView(String url, int width) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.drive_imgitem_layout, null);
		ImageView iv = (ImageView) view.findViewById(R.id.img_drive);
		new AsyncImageTaskSC(iv, width, "http://www.health-tv.example/"
				+ url.trim());
		return view;

	}
	private void addListener() {
		bar_title_btn_left.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_title_btn_left:
			finish();
			break;
		case R.id.btn_more:
			// Works only after the details have loaded. The image view is made visible even when
			// sweep leaves it empty because the URL is blank.
			if (driverM != null) {
				ImageView erwma = (ImageView) findViewById(R.id.erwma);
				sweep(erwma);
				erwma.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Encodes driverM's URL as a QR bitmap with size argument 400. It is skipped when StringUtils
	 * reports the URL as null; a WriterException is printed and leaves the image unchanged.
	 */
	public void sweep(ImageView iv) {
		Bitmap qrCodeBitmap;
		try {
			if(!StringUtils.strIsNull(driverM.getUrl())){
				qrCodeBitmap = EncodingHandler.createQRCode(driverM.getUrl(), 400, this);
				iv.setImageBitmap(qrCodeBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Assigned first thing in onCreate, before onResume and onPause use it.
	 */
	private MyApplication application;
}
