/*
 * Shows the signed-in user's goods orders as a list of rows, one page of up to 100 at a time,
 * fetched through GoodsOrderListSev. load() restarts at page 1 and posts message 4, which replaces
 * all rows. NextOrders() asks for the next page and posts message 5, which appends rows. Focus on
 * the last loaded row calls NextOrders(). The network callbacks touch views only through the
 * handler. The handler, addLineLayout and the paging methods share orders, pageo and pageCount.
 */
package com.pribefen.ybytv.jgserver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.GoodsOrder;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.webservice.GoodsOrderListSev;

import java.util.List;

public class GoodsOrderListActivity extends Activity implements OnClickListener {
	/**
	 * onCreate finishes any earlier instance before storing itself, so only the newest order list
	 * stays open. onDestroy clears the field only if it still points to this activity.
	 */
	static GoodsOrderListActivity instance;
	MyApplication application;
	

	
	private ImageButton btn_back;

	
	private  ScrollView my_sc;
	private View layout_no;
	private ProgressBar par;

	private  LinearLayout linear_m;
	/**
	 * Every order loaded so far, in page order. It is null before the first page arrives and after
	 * load() resets it; its last element marks the row whose focus fetches more.
	 */
	private List<GoodsOrder> orders;
	
	
	private TextView tv_numb;
	/**
	 * Message codes: 4 replaces the rows with page 1, 5 appends a further page, and 6 shows the
	 * failure toast.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				linear_m.removeAllViews();
				orders = (List<GoodsOrder>) msg.obj;
				addLineLayout(orders);
				break;
				
			case 5:
				// load() sets orders to null, so a later page that arrives after a reload has
				// started is dropped instead of being appended to a list that page 1 will replace.
				if (orders == null) {
					break;
				}
				List<GoodsOrder> moreOrders=(List<GoodsOrder>) msg.obj;
				orders.addAll(moreOrders);
				addLineLayout(moreOrders);
				break;
			case 6:
				Toast.makeText(
						GoodsOrderListActivity.this,
						getResources().getString(R.string.qx_sb),
						-1).show();
				break;
			}
		};
	};

	
int[] arr=new int[4];;

/**
 * With one or more orders, this shows the scroll view and adds a row for each order of the list (a
 * page). With a null or empty list, the spinner shows for 2000 ms and is then swapped for the "no
 * data" view.
 */
private  void addLineLayout(List<GoodsOrder> list)
{
	// This tests the whole orders list, not the page passed in. So an empty later page adds no
	// rows and does not switch to the no-data view.
	if(orders!=null && orders.size()>0)
	{
		my_sc.setVisibility(View.VISIBLE);
		par.setVisibility(View.GONE);
		for (final GoodsOrder s : list) {
			MLinearLayout inflater = new MLinearLayout(GoodsOrderListActivity.this,s) {
				// Focus on the last row loads the next page.
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					super.onFocusChange(v, hasFocus);
					// The test compares by identity with the current last order. With 100 rows
					// loaded, focus on row 100 asks for page 2; once page 2 is appended, only its
					// last row triggers the next fetch. The row is the focus listener of its own
					// buttons, so focus on any of its buttons also lands here.
					if (hasFocus && orders != null && s == orders.get(orders.size() - 1)) {
						NextOrders();
					}
				}

				@Override
				public void CodeValues(int values) {
					super.CodeValues(values);
					// A value of 1 reloads the list from page 1, and 0 posts message 6 for the
					// toast.
					if (values == 1) {
						load();
					}else if (values == 0) {
						handler.obtainMessage(6).sendToTarget();
					}
				}
			};
			linear_m.addView(inflater);
		}

	
	}else {
		my_sc.setVisibility(View.GONE);
		par.setVisibility(View.VISIBLE);
		// The spinner stays up for 2000 ms before the no-data view replaces it.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					par.setVisibility(View.GONE);
					layout_no.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			}
		}, 2000);
	}
	
}

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allorgserverrecord_layout);
		application=(MyApplication) getApplication();
		if (instance != null) {
			instance.finish();
		}
		instance = this;
		par=(ProgressBar)findViewById(R.id.par);
		layout_no=findViewById(R.id.layout_no);
		my_sc=(ScrollView)findViewById(R.id.my_sc);
		linear_m=(LinearLayout)findViewById(R.id.linear_m);
		tv_numb=(TextView)findViewById(R.id.tv_numb);
		
		// Shows the user id as text.
		tv_numb.setText(application.user.getId()+"");
		
		my_sc.setVisibility(View.GONE);
		layout_no.setVisibility(View.GONE);
		
	     btn_back=(ImageButton)findViewById(R.id.btn_back);
	     btn_back.setOnClickListener(this);
	     my_sc.setVisibility(View.GONE);
	     par.setVisibility(View.VISIBLE);
	     ShowView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		application.userOpreationSV.add(13, "", UserOperationConst.PageEvent.in);
	}

	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(13, "", UserOperationConst.PageEvent.out);
	}
	void ShowView()
	{
	
		
		load();
	}
	
	
	int pageCount;
	/**
	 * Current page, starting at 1; pageoSize is the number of rows asked for per request, and
	 * pageCount is the page total from the latest successful response.
	 */
	int pageo=1;
	int pageoSize=100;
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	 void load()
	    {
		 // Paging restarts at page 1, and the message-5 guard drops any page still in flight.
		 pageo=1;
		 orders=null;
		 new GoodsOrderListSev(MyApplication.instance.user.getId(),pageo,pageoSize) {
				@Override
				public void handleResponse(ResObj resObj) {
					// Only RET_CODE 1 is handled; any other code leaves the spinner and rows as
					// they are.
					if (resObj.getRET_CODE() == 1) {
						pageCount=resObj.getPageCount();
						 handler.obtainMessage(4, resObj.getData()).sendToTarget();
					} else {
					}
				}
			}.excute();
	    }
	 
	 /**
	  *   翻页后数据
	  */
	  void NextOrders()
	  {
		  pageo++;
		  // Example: with pageCount 3 and pageo 3, pageo becomes 4, is set back to 3, and no
		  // request is made.
		  if(pageo>pageCount)
		  {
			  pageo=pageCount;
		  }
		  else {
			     new GoodsOrderListSev(MyApplication.instance.user.getId(),pageo,pageoSize) {
						@Override
						public void handleResponse(ResObj resObj) {
							if (resObj.getRET_CODE() == 1) {
								pageCount=resObj.getPageCount();
								 handler.obtainMessage(5, resObj.getData()).sendToTarget();
							} else {
							}
						}
					}.excute();
		}
	  }
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
