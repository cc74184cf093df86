/*
 * Full-screen detail screen for one product, driven either by a DriveInfo passed in the Intent or
 * by a driveId looked up through DriverInfoServer. Both paths end in updateView, which fills name,
 * prices, sales count and description and loads a server page of product images into the WebView.
 * The scroll area and pay button take D-pad keys directly, the more button renders the product's
 * sale URL as a QR code, and with the state extra set Back reopens the product list instead of
 * just closing.
 */
package com.pribefen.ybytv.drivebuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.dialog.SCPaybyDlg;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.utils.StringUtils;
import com.pribefen.ybytv.utils.downPic.AsyncImageTaskSC;
import com.pribefen.ybytv.webservice.DriverInfoServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 每个商品详细
 */

public class DrivesActivity extends Activity implements View.OnClickListener {

	private String[] imgUrl;
	/**
	 * From the "state" extra; when true, Back starts DriveListActivity before finishing.
	 */
	private boolean state = false;
	protected ImageLoader imageLoader;
	private View pbar;
	private ImageButton bar_title_btn_left;// 返回
	private TextView drive_name;
	private TextView drive_txt;
	private TextView drive_info;
	private TextView device_sale_num;// 销售量
	private TextView device_price_old;// 原价
	private TextView device_price;// 价格
	private Button btn_more;
	private View layout_sc;
	private View pay;
	WebView layout_webView;
	ImageView iv;
	DisplayImageOptions options;
	DriveInfo driveModel;
	int driveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.drivesinfo_layout);
		setView();
		addListener();
		state = this.getIntent().getBooleanExtra("state", false);
		driveModel = (DriveInfo) this.getIntent().getSerializableExtra(
				"DriveInfo");
		// Without a passed model the details are fetched by id; driveId defaults to 1 when the
		// extra is missing.
		if (driveModel == null) {
			driveId = this.getIntent().getIntExtra("driveId", 1);
			load();
		} else {
			// 布局完成后再刷新界面
			ViewTreeObserver vto = layout_webView.getViewTreeObserver();
			// The listener removes itself so the refresh fires once, on the first layout pass; the
			// message then reaches updateView through handler.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					layout_webView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					handler.sendEmptyMessage(1);
				}
			});
		}
		// Looked up after the branch above, which is why updateView checks progress for null
		// before hiding it.
		progress = (ImageView) findViewById(R.id.progress);
		AnimationDrawable animationDrawable = (AnimationDrawable) progress
				.getBackground();
		animationDrawable.start();
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Memory and disk caching, RGB_565 to use half the bitmap memory of ARGB_8888, exact
		// stretched scaling and a 100 ms fade-in.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	ImageView progress;
	/**
	 * Created by a field initializer on the main thread, so it uses that thread's looper; any
	 * message simply calls updateView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			updateView();
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setView() {
		pbar = findViewById(R.id.pbar);

		upWebView();
		layout_sc = findViewById(R.id.layout_sc);
		bar_title_btn_left = (ImageButton) findViewById(R.id.bar_title_btn_left);
		btn_more = (Button) findViewById(R.id.btn_more);
		drive_name = (TextView) findViewById(R.id.drive_name);
		device_sale_num = (TextView) findViewById(R.id.sales_volume);
		device_price = (TextView) findViewById(R.id.true_value);
		device_price_old = (TextView) findViewById(R.id.virtual_price);
		device_price_old.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG); // 中间画线
		drive_txt = (TextView) findViewById(R.id.drive_txt);
		drive_info = (TextView) findViewById(R.id.drive_info);
		pay = findViewById(R.id.pay);
		// Pressing down from the back button moves to the scroll area, which also takes focus
		// first.
		bar_title_btn_left.setNextFocusDownId(R.id.layout_sc);
		layout_sc.requestFocus();
		pay.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean f=false;
				// Only D-pad left is consumed: it shows the scroll area again and moves focus
				// there, with the WebView made unfocusable so it can't take it.
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					layout_sc.setVisibility(View.VISIBLE);
					layout_sc.setFocusable(true);
					layout_webView.setFocusable(false);
					layout_sc.requestFocus();
					f=true;
				}
				return f;
			}
		});
		layout_sc.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean f=false;
				// Both key-down and key-up are consumed so focus never leaves the area, but only
				// key-down scrolls, 200 px per press or per repeat while held.
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						layout_sc.scrollBy(0, 200);
					}
					f=true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						layout_sc.scrollBy(0, -200);
					}
					f=true;
				}
				return f;
			}
		});
	}

	public void upWebView() {
		layout_webView = (WebView) findViewById(R.id.layout_webView);

		layout_webView.setWebViewClient(new WebViewClient() {
			// Keeps navigation inside this WebView instead of handing links to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = layout_webView.getSettings();

		// Wide viewport plus overview mode lays the page out at its viewport width and zooms out
		// to fit the view.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	void load() {
		new DriverInfoServer(driveId) {

			@Override
			public void handleResponse(DriverInfoServer.ResObj resObj) {
				// Only code 1 counts as success; anything else hides the details and shows pbar.
				if (resObj.getRET_CODE() == 1) {
					driveModel = resObj.getModel();
					updateView();
				}else{
					layout_sc.setVisibility(View.GONE);
					pbar.setVisibility(View.VISIBLE);
				}
			}
		}.excute();
	}

	private void updateView() {
		if (driveModel != null) {
			drive_name.setText(driveModel.getName()); // 名
			drive_txt.setText(driveModel.getDetails());
			device_price.setText(driveModel.getTrue_value() + ""); // 价
			device_price_old.setText(driveModel.getVirtual_price() + ""); // 原价
			// Matches the "已售：" prefix that DownloadDriveListServer builds, so a sale count of
			// zero is hidden rather than shown.
			if ("已售：0".equals(driveModel.getSales_volume())) {
				device_sale_num.setVisibility(View.INVISIBLE);
			} else {
				device_sale_num.setText(driveModel.getSales_volume());
				
			}
			drive_info.setText(driveModel.getDetails());
			// imgUrl only gates setWebView; the page itself is looked up by product id.
			imgUrl = driveModel.getImg();
			setWebView(driveModel.getDriveId());
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		}
	}

	private void setWebView(int goodid) {
		// A model without an image list leaves the WebView unloaded.
		if (imgUrl != null) {
			layout_webView
					.loadUrl("http://www.shop-service.example/webPages/goodsImages.aspx?id="
							+ goodid + "&appId=13");
		}
	}

	private View addImageView(String url, int width) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.drive_imgitem_layout, null);
		iv = (ImageView) view.findViewById(R.id.img_drive);
		String photo = "http://www.shop-service.example/" + url.trim();
		new AsyncImageTaskSC(iv, width, photo);
		return view;
	}

	private void addListener() {
		bar_title_btn_left.setOnClickListener(this);
		btn_more.setOnClickListener(this);

		pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_title_btn_left:
			finish();
			break;
		case R.id.pay:
			if (driveModel != null) {
				SCPaybyDlg paydlg = new SCPaybyDlg(DrivesActivity.this,
						driveModel.getDriveId());
				paydlg.show();
			}
			break;
		case R.id.btn_more:
			if (driveModel != null) {
				// The QR code is drawn into erwma, which is then shown; if StringUtils reports the
				// sale URL as empty the view is shown without a new bitmap.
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
	 * Encodes driveModel's sale URL at 400 px; a WriterException is only logged. Needs driveModel
	 * to be non-null, which onClick checks.
	 */
	public void sweep(ImageView iv) {
		try {
			if (!StringUtils.strIsNull(driveModel.getSaleUrl())) {
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
						driveModel.getSaleUrl(), 400, this);
				iv.setImageBitmap(qrCodeBitmap);
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b=false;
		// With state set, Back on key-up replaces this screen by the list; otherwise the default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && state) {
			Intent intent = new Intent(DrivesActivity.this,
					DriveListActivity.class);
			startActivity(intent);
			DrivesActivity.this.finish();
			b=true;
		} else {
			b=super.onKeyUp(keyCode, event);
		}
		return b;
	}
}
