/*
 * Lets the user choose a start and end date with D-pad keys, checks the range, asks DownDataServer
 * for the data of the given type in that range, and shows the returned address as a QR code. Three
 * panels share the dialog: layout_date (the picker), layout_load (progress, then the QR code) and
 * layout_no (no result, with a retry button). Each date part is held as an integer counter that
 * onKey changes and renders through TextViewDate, while the confirm button reads back the
 * displayed dates with getDate. The server reply is stored in fields and forwarded as handler
 * message 1 (success) or 2 (no data), and the handler updates the views.
 */
package com.pribefen.ybytv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.utils.TextViewDate;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.webservice.DownDataServer;

import java.util.Calendar;

public class DownloadDlg extends Dialog implements android.view.View.OnClickListener, View.OnKeyListener {

	private int mScreenHeight;
	private int mScreenWidth;
	private Context context;
	private int dataType;
	private TextView textSN1;
	private TextView textSN2;
	private TextView textSN3;
	private TextView textSY1;
	private TextView textSY2;
	private TextView textSY3;
	private TextView textSR1;
	private TextView textSR2;
	private TextView textSR3;
	private TextView textEN1;
	private TextView textEN2;
	private TextView textEN3;
	private TextView textEY1;
	private TextView textEY2;
	private TextView textEY3;
	private TextView textER1;
	private TextView textER2;
	private TextView textER3;
	private Button qued;
    private Calendar endCal;
    private Calendar statCal;
    private TextViewDate stextViewDate;
    private TextViewDate etextViewDate;
    private int snian;
    private int syue;
    private int sri;
    private int enian;
    private int eyue;
    private int eri;
    private View layout_load;
    private View layout_date;
    private View layout_no;
    private Button btn_cx;
    private ProgressBar pbr;
    private ImageView iv_Rwm;
    private TextView tv_msg;
    private TextView datatypemsg;
    /**
     * Filled from the server reply together with url in handleResponse.
     */
    private int count;
    /**
     * Holds the relative path from the server until the handler prefixes it with the host before
     * encoding.
     */
    private String url;
    
    /**
     * context must be an Activity, because it is cast to read the screen size.
     */
    public DownloadDlg(Context context,int dataType) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        this.context = context;
        this.dataType=dataType;
        
        View layout = LayoutInflater.from(context).inflate(R.layout.downdlg_layout, null);
        mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // The content is sized to two thirds of the screen width and half its height, e.g. a
        // 1920x1080 display gives 1280x540.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(mScreenWidth * 2 / 3, mScreenHeight/2);
        setContentView(layout, param);

        textSN1 = (TextView) findViewById(R.id.textSN1);
        textSN2 = (TextView) findViewById(R.id.textSN2);
        textSN3 = (TextView) findViewById(R.id.textSN3);
        textSY1 = (TextView) findViewById(R.id.textSY1);
        textSY2 = (TextView) findViewById(R.id.textSY2);
        textSY3 = (TextView) findViewById(R.id.textSY3);
        textSR1 = (TextView) findViewById(R.id.textSR1);
        textSR2 = (TextView) findViewById(R.id.textSR2);
        textSR3 = (TextView) findViewById(R.id.textSR3);
        textEN1 = (TextView) findViewById(R.id.textEN1);
        textEN2 = (TextView) findViewById(R.id.textEN2);
        textEN3 = (TextView) findViewById(R.id.textEN3);
        textEY1 = (TextView) findViewById(R.id.textEY1);
        textEY2 = (TextView) findViewById(R.id.textEY2);
        textEY3 = (TextView) findViewById(R.id.textEY3);
        textER1 = (TextView) findViewById(R.id.textER1);
        textER2 = (TextView) findViewById(R.id.textER2);
        textER3 = (TextView) findViewById(R.id.textER3);
        qued = (Button) findViewById(R.id.qued);
        qued.setOnClickListener(this);
        qued.requestFocus();
        endCal=Calendar.getInstance();
        // The end date defaults to now, and the start date is whatever TimeHelper.getMonth derives
        // from it.
        statCal= TimeHelper.getMonth(endCal);
        stextViewDate=new TextViewDate(textSN1, textSN2, textSN3, textSY1, textSY2, textSY3, textSR1, textSR2, textSR3 );
        etextViewDate=new TextViewDate(textEN1, textEN2, textEN3, textEY1, textEY2, textEY3, textER1, textER2, textER3 );
        snian=statCal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to keep the month counters in the range 1
        // to 12.
        syue=statCal.get(Calendar.MONTH)+1;
        sri=statCal.get(Calendar.DAY_OF_MONTH);
        enian=endCal.get(Calendar.YEAR);
        eyue=endCal.get(Calendar.MONTH)+1;
        eri=endCal.get(Calendar.DAY_OF_MONTH);
        stextViewDate.set(stextViewDate.buildDate(snian, syue, sri));
        etextViewDate.set(stextViewDate.buildDate(enian, eyue,eri));
        // Only the six middle views of each date part listen for keys; focusing one of them and
        // pressing up or down changes that counter.
        textSN2.setOnKeyListener(this);
        textSY2.setOnKeyListener(this);
        textSR2.setOnKeyListener(this);
        textEN2.setOnKeyListener(this);
        textEY2.setOnKeyListener(this);
        textER2.setOnKeyListener(this);
        layout_load= findViewById(R.id.layout_load);
        layout_date= findViewById(R.id.layout_date);
        layout_no=findViewById(R.id.layout_no);
        btn_cx=(Button) findViewById(R.id.btn_cx);
        btn_cx.setOnClickListener(this);
        pbr=(ProgressBar) findViewById(R.id.pbr);
        iv_Rwm=(ImageView) findViewById(R.id.iv_Rwm);
        tv_msg=(TextView) findViewById(R.id.tv_msg);
        datatypemsg=(TextView) findViewById(R.id.datatype);
        // 按数据类型显示提示
        if(dataType==8)
            	datatypemsg.setText(context.getResources().getString(R.string.down_press));
        else if(dataType==4){
            	datatypemsg.setText(context.getResources().getString(R.string.down_sugar));

        }else if(dataType==32){
       		 datatypemsg.setText(context.getResources().getString(R.string.down_tiwen));

       	}else if(dataType==16){
       		datatypemsg.setText(context.getResources().getString(R.string.down_weight));
       	}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cx://重新查询
			// Retry returns to the date picker and hides the other two panels.
			layout_date.setVisibility(View.VISIBLE);
			this.layout_no.setVisibility(View.GONE);
			this.layout_load.setVisibility(View.GONE);
			break;
		// 确定--查询
		case R.id.qued:
			TextViewDate.Date sdate=stextViewDate.getDate();
			TextViewDate.Date edate=etextViewDate.getDate();
			
			System.out.println("sdate=="+sdate.getNian()+"/"+sdate.getYue()+"/"+sdate.getRi());
			System.out.println("edate=="+edate.getNian()+"/"+edate.getYue()+"/"+edate.getRi());
			// The three checks compare year, then month, then day, so a start month of 5 against
			// an end month of 4 in the same year is rejected, while equal dates pass.
			if(sdate.getNian()>edate.getNian()){
				Toast.makeText(context, context.getResources().getString(R.string.startdatedyenddate), Toast.LENGTH_SHORT).show();
				return;
			}
			if(sdate.getNian()==edate.getNian() && sdate.getYue()>edate.getYue()){
				Toast.makeText(context, context.getResources().getString(R.string.startdatedyenddate), Toast.LENGTH_SHORT).show();
				return;
			}
			if(sdate.getNian()==edate.getNian() && sdate.getYue()==edate.getYue() && sdate.getRi()>edate.getRi()){
				Toast.makeText(context, context.getResources().getString(R.string.startdatedyenddate), Toast.LENGTH_SHORT).show();
				return;
			}
			// endCal is reused: only its date changes, and its time of day stays from
			// construction, so choosing today's date still passes the future check below.
			endCal.set(Calendar.YEAR, edate.getNian());
			endCal.set(Calendar.MONTH, edate.getYue()-1);
			endCal.set(Calendar.DATE, edate.getRi());
			
			if(endCal.getTimeInMillis()>Calendar.getInstance().getTimeInMillis()){
				Toast.makeText(context, context.getResources().getString(R.string.endstart_datedy_nowdate), Toast.LENGTH_SHORT).show();
				return;
			}
			// Month and day are zero-padded so both strings take the form year-MM-dd, e.g. month 3
			// becomes "03".
			String syue,sri,eyue,eri;
			if (sdate.getYue() < 10) {
				syue="0"+sdate.getYue();
			} else {
				syue=""+sdate.getYue();
			} 
			if (sdate.getRi() < 10) {
				sri="0"+sdate.getRi();
			} else {
				sri=""+sdate.getRi();
			} 
			if (edate.getYue() < 10) {
				eyue="0"+edate.getYue();
			} else {
				eyue=""+edate.getYue();
			} 
			if (edate.getRi() < 10) {
				eri="0"+edate.getRi();
			} else {
				eri=""+edate.getRi();
			} 
			
			final String startDate=sdate.getNian()+"-"+syue+"-"+sri;
			final String endDate=edate.getNian()+"-"+eyue+"-"+eri;
			
			// The loading panel is shown right after the request is started; the reply moves to
			// another panel through the handler.
			load(startDate, endDate);
			layout_load.setVisibility(View.VISIBLE);
			layout_date.setVisibility(View.GONE);
			this.layout_no.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the logged-in user id, the family id, the data type and both dates to DownDataServer.
	 * A RET_CODE of 1 stores url and count and then sends message 1; 0 sends message 2; any other
	 * code sends nothing, so the loading panel stays up.
	 */
	void load(String startDate,String endDate){
    	
    	new DownDataServer(MyApplication.instance.user.getId(),MyApplication.instance.user.getFamily().getfId(),dataType,startDate,endDate) {
			
			@Override
			public void handleResponse(ResObj resObj) {
				if(resObj.getRET_CODE()==1){
					url=resObj.getUrl();
					count=resObj.getCount();
					// url must be stored before the message is sent, because case 1 of the handler
					// reads it.
					handler.sendEmptyMessage(1);
				}else if(resObj.getRET_CODE()==0){
					handler.sendEmptyMessage(2);
				}
			}
		}.excute();
    }
    
    /**
     * Created with the Looper of the thread that builds the dialog, so handleMessage runs there
     * and the view changes are made on that thread.
     */
    Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				pbr.setVisibility(View.GONE);
				iv_Rwm.setVisibility(View.VISIBLE);
				tv_msg.setText(context.getResources().getString(R.string.down_msg));
				// The server returns a relative path; the fixed host prefix is prepended here
				// before the string is encoded.
				url="http://www.appserver.example/"+url;
				sweep(iv_Rwm, url);
				break;
			case 2:
				layout_date.setVisibility(View.GONE);
				layout_load.setVisibility(View.GONE);
				layout_no.setVisibility(View.VISIBLE);
				// Focus moves to the retry button so it can be pressed with the D-pad right away.
				btn_cx.requestFocus();
				break;
			default:
				break;
			}
    	};
    };

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled; key-up events and any keys other than up and down
		// return false and get the default handling, such as focus movement.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (keyCode) {
			// 上一个
			case KeyEvent.KEYCODE_DPAD_UP:
				if (v.getId() == R.id.textSN2) {
					// There is no range check here: the counter moves freely and buildDate alone
					// decides what is shown. The confirm step reads the displayed date, not these
					// counters.
					snian--;
					stextViewDate.set(stextViewDate.buildDate(snian, syue, sri));
					return true;

				}

				if (v.getId() == R.id.textSY2) {
					syue--;
					stextViewDate.set(stextViewDate.buildDate(snian, syue, sri));
					return true;

				}
				
				if (v.getId() == R.id.textSR2) {
					sri--;
					stextViewDate.set(stextViewDate.buildDate(snian, syue, sri));
					return true;

				}
				
				if (v.getId() == R.id.textEN2) {
					enian--;
					etextViewDate.set(etextViewDate.buildDate(enian, eyue, eri));
					return true;

				}

				if (v.getId() == R.id.textEY2) {
					eyue--;
					etextViewDate.set(etextViewDate.buildDate(enian, eyue, eri));
					return true;
				}
				if (v.getId() == R.id.textER2) {
					eri--;
					etextViewDate.set(etextViewDate.buildDate(enian, eyue, eri));
					return true;
				}

				// The up key is consumed even if no branch matched, which cannot happen for the
				// six views that have this listener.
				return true;

			// 下一个
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (v.getId() == R.id.textSN2) {
					snian++;
					stextViewDate.set(stextViewDate.buildDate(snian, syue, sri));
					return true;

				}

				if (v.getId() == R.id.textSY2) {
					syue++;
					stextViewDate.set(stextViewDate.buildDate(snian, syue, sri));
					return true;

				}
				
				if (v.getId() == R.id.textSR2) {
					sri++;
					stextViewDate.set(stextViewDate.buildDate(snian, syue, sri));
					return true;

				}
				
				if (v.getId() == R.id.textEN2) {
					enian++;
					etextViewDate.set(etextViewDate.buildDate(enian, eyue, eri));
					return true;

				}

				if (v.getId() == R.id.textEY2) {
					eyue++;
					etextViewDate.set(etextViewDate.buildDate(enian, eyue, eri));
					return true;
				}
				if (v.getId() == R.id.textER2) {
					eri++;
					etextViewDate.set(etextViewDate.buildDate(enian, eyue, eri));
					return true;
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Encodes the string as a 400-pixel QR code; if encoding throws, the stack trace is printed
	 * and the ImageView keeps its previous image.
	 */
	public void sweep(ImageView iv,String stringSeep) {
		try {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(stringSeep, 400,context);
			iv.setImageBitmap(qrCodeBitmap);// 可通过setBitmap to ImageView
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
