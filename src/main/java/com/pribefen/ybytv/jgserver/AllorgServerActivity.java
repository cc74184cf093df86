/*
 * Shows two tabs: a paged grid of services and a list of the user's purchased service orders.
 * Button clicks and focus changes start GetAllServer or GoodsOrderListSev requests. Their
 * callbacks post numbered messages to the handler, which replaces or appends data and updates the
 * grid adapter or the order rows on the thread that created the activity. data, page and pAllCount
 * drive the grid; orders, pageo and pageCount drive the order list; numbView records which tab is
 * active. Launching with extra "p" equal to 2 opens the order tab and can show a payment prompt
 * for a passed ServerOrder.
 */
package com.pribefen.ybytv.jgserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.GoodsOrder;
import com.pribefen.ybytv.models.OrgServerM;
import com.pribefen.ybytv.models.ServerOrder;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.AlertDlg;
import com.pribefen.ybytv.popup.QRcodePopup;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.webservice.GetAllServer;
import com.pribefen.ybytv.webservice.GoodsOrderListSev;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部服务项目
 */
public class AllorgServerActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Last created instance. onCreate finishes any earlier one so only the newest stays open, and
	 * onDestroy clears it only if it still points to this activity.
	 */
	static AllorgServerActivity instance;

	private Button btn_all_servers,btn_all_buyservers;

	private List<OrgServerM> data;

	private ADP adp;

	private GridView gridView;

	private ProgressBar par;

	private Button page_pre, page_next;

	private TextView page_vlues;

	/**
	 * Total number of service pages from the last successful reply; pageNext never moves past it.
	 */
	private int pAllCount;

	/**
	 * Current service page, counted from 1.
	 */
	private int page = 1;

	private int pageSize = 10;
	private int orgId = 0;



	private ImageLoader imageLoader;

	private ScrollView my_sc;

	private LinearLayout linear_m;

	private View layout_no;

	private List<GoodsOrder> orders;

	private TextView tv_numb;

	MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allorgserver_layout);
		application = (MyApplication) getApplication();

		if (instance != null) {
			instance.finish();
		}

		instance = this;
		imageLoader = new ImageLoader(this);
		gridView = (GridView) findViewById(R.id.mygridView);

		
		// Moving the selection into the last full group of four positions before the remainder
		// loads the next page. With 10 items, 10 % 4 is 2, so arr becomes 4, 5, 6, 7 and positions
		// 8 and 9 do not trigger; with 8 items arr is 4 to 7.
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				boolean is =false;
			
				
				if(data.size()%4 == 0){
					
					arr[3] = data.size()-1;
					arr[2] = data.size()-1-1;
					arr[1] = data.size()-2-1;
					arr[0] = data.size()-3-1;
					
				}else{
					int numb = data.size()%4;
					arr[3] = data.size()-numb-1;
					arr[2] = data.size()-1-numb-1;
					arr[1] = data.size()-2-numb-1;
					arr[0] = data.size()-3-numb-1;
				}

				
				
				for (int i = 0; i < arr.length; i++) {
					if(position ==arr[i]){
						is=true;
						break;
					}
				}
				
				if(is){
					pageNext();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		page_pre = (Button) findViewById(R.id.page_pre);
		page_next = (Button) findViewById(R.id.page_next);
		page_vlues = (TextView) findViewById(R.id.page_vlues);
		page_pre.setOnClickListener(this);
		page_next.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		par = (ProgressBar) findViewById(R.id.par);
		btn_all_servers = (Button) findViewById(R.id.btn_all_servers);
		btn_all_buyservers = (Button) findViewById(R.id.btn_all_buyservers);
		btn_all_servers.setOnClickListener(this);
		btn_all_buyservers.setOnClickListener(this);
		adp = new ADP();
		gridView.setAdapter(adp);
		
		layout_no=findViewById(R.id.layout_no);
		my_sc=(ScrollView) findViewById(R.id.my_sc);
		linear_m =(LinearLayout) findViewById(R.id.linear_m);
		tv_numb = (TextView) findViewById(R.id.tv_numb);
		tv_numb.setText(application.user.getId()+"");
		numbView=1;
		UpdateTabView();
	
		page =1;
		
		my_sc.setVisibility(View.GONE);
		layout_no.setVisibility(View.GONE);
		int p = getIntent().getIntExtra("p", 0);
		if (p == 2) {
			numbView=2;
			UpdateTabView();
			gridView.setVisibility(View.GONE);
			my_sc.setVisibility(View.GONE);
			par.setVisibility(View.VISIBLE);
			load();
			// The optional order extra chooses a prompt 500 ms later. State 2 opens a QR code
			// payment popup, passing linear_m; state 5 shows a success dialog with the service
			// name and price; other states show nothing.
			Serializable objser = getIntent().getSerializableExtra("order");
			if (objser != null) {
				final ServerOrder order = (ServerOrder) objser;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (order.getState() == 2) {
							new QRcodePopup().getQRcodePopup(
									AllorgServerActivity.this,
									linear_m,
									order.getWeixin_code_url(),
									order.getPrice(),
									order.getM().getSevName(),
									R.string.weixingshaomiaofukuan);

						} else if (order.getState() == 5) {
							String txt = getResources().getString(
									R.string.weizhipay_success);
							txt = String.format(txt, order.getM().getSevName(),
									order.getPrice());
							new AlertDlg(AllorgServerActivity.this, txt)
									.show();
						}
					}
				}, 500l);
			}
		}else{
			pageFirst();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Logs entering the page; onPause logs leaving it, so the pair brackets each visible
		// period.
		application.userOpreationSV.add(UserOperationConst.Page.serviceAll, "", UserOperationConst.PageEvent.in);
		ShowView();
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add(UserOperationConst.Page.serviceAll, "", UserOperationConst.PageEvent.out);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Called on every resume. On the order tab it reloads orders from the first page, so with p
	 * equal to 2 both onCreate and onResume start a load.
	 */
	void ShowView() {
		if (numbView == 2) {
			gridView.setVisibility(View.GONE);
			load();
			btn_all_buyservers.requestFocus();
		}
	}

	/**
	 * Clears data first so the adapter's getCount shows the progress bar, then asks for page one.
	 * Only RET_CODE 1 delivers results; other codes change nothing.
	 */
	void pageFirst() {
		page = 1;
		data = null;
		adp.notifyDataSetChanged();

		GetAllServer getAllServer = new GetAllServer(page, pageSize, orgId) {

			@Override
			public void handleResponse(ResObj resObj) {
				if (resObj.getRET_CODE() == 1) {
					pAllCount = resObj.getpAllCount();
					handler.obtainMessage(1, resObj.getData()).sendToTarget();
				} else {
					resObj.getRET_CODE();
				}
			}
		};
		getAllServer.excute();
	}

	/**
	 * From page 1 the counter drops to 0, is reset to 1 and no request is sent. Otherwise the grid
	 * is cleared and the earlier page replaces it through message 2.
	 */
	void pagePre() {
		page--;
		if (page < 1) {
			page = 1;
		} else {
			data = null;
			adp.notifyDataSetChanged();
			GetAllServer getAllServer = new GetAllServer(page, pageSize, orgId) {

				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						pAllCount = resObj.getpAllCount();
						handler.obtainMessage(2, resObj.getData())
								.sendToTarget();
					} else {
						resObj.getRET_CODE();
					}
				}
			};
			getAllServer.excute();
		}
	}

	/**
	 * Unlike pagePre, the grid is not cleared: message 3 appends the page to data. Past the last
	 * page the counter is clamped. For example, with pAllCount 3, a step from page 3 gives 4, is
	 * set back to 3, and no request goes out.
	 */
	void pageNext() {
		page++;
		if (page > pAllCount) {
			page = pAllCount;
		} else {
			GetAllServer getAllServer = new GetAllServer(page, pageSize, orgId) {

				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						pAllCount = resObj.getpAllCount();
						handler.obtainMessage(3, resObj.getData())
								.sendToTarget();
					} else {
						resObj.getRET_CODE();
					}
				}
			};
			getAllServer.excute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_all_servers:
			numbView=1;
			UpdateTabView();
			my_sc.setVisibility(View.GONE);
			layout_no.setVisibility(View.GONE);
			pageFirst();
			break;

		// Hides the grid and shows the progress bar until the order list arrives.
		case R.id.btn_all_buyservers:
			numbView=2;
			UpdateTabView();
			gridView.setVisibility(View.GONE);
			my_sc.setVisibility(View.GONE);
			par.setVisibility(View.VISIBLE);
			load();
			break;

		case R.id.page_pre: {
			pagePre();
		}
			break;

		case R.id.page_next: {
			pageNext();
		}
			break;

		default:
			break;
		}
	}


	/**
	 * 视图显示 1 服务 2已购买服务
	 */
	private int numbView = 1;

	/**
	 * Resets both tab buttons to the inactive style, then highlights the one numbView selects.
	 */
	void UpdateTabView() {
		btn_all_servers.setBackgroundResource(R.drawable.btn_buydrivetabone_tyle);
		btn_all_buyservers.setBackgroundResource(R.drawable.btn_buydrivetabone_tyle);

		btn_all_servers.setTextColor(getResources().getColor(R.color.lianse));
		btn_all_buyservers.setTextColor(getResources().getColor(R.color.lianse));

		if (numbView == 1) {
			btn_all_servers.setBackgroundResource(R.drawable.btn_buydrivetabtwo_tyle);
			btn_all_servers.setTextColor(getResources().getColor(R.color.white));
		} else if (numbView == 2) {
			btn_all_buyservers.setBackgroundResource(R.drawable.btn_buydrivetabtwo_tyle);
			btn_all_buyservers.setTextColor(getResources().getColor(R.color.white));
		}
	}

	int[] arr = new int[4];

	/**
	 * Restarts order paging at page 1 with 100 orders per page; message 4 rebuilds the rows from
	 * scratch.
	 */
	void load() {
		pageo = 1;
		orders = null;
		GoodsOrderListSev countSev = new GoodsOrderListSev(
				MyApplication.instance.user.getId(), pageo, pageoSize) {

			@Override
			public void handleResponse(ResObj resObj) {
				if (resObj.getRET_CODE() == 1) {
					pageCount = resObj.getPageCount();
					handler.obtainMessage(4, resObj.getData()).sendToTarget();
				} else {
					resObj.getRET_CODE();
				}
			}
		};

		countSev.excute();
	}

	/**
	 * Works like pageNext: past pageCount it clamps and sends nothing, otherwise message 5
	 * appends.
	 */
	void NextOrders() {
		pageo++;
		if (pageo > pageCount) {
			pageo = pageCount;
		} else {
			GoodsOrderListSev countSev = new GoodsOrderListSev(
					MyApplication.instance.user.getId(), pageo, pageoSize) {

				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						pageCount = resObj.getPageCount();
						handler.obtainMessage(5, resObj.getData())
								.sendToTarget();
					} else {
						resObj.getRET_CODE();
					}
				}
			};

			countSev.excute();
		}
	}

	/**
	 * Runs on the thread that created the activity, so the request callbacks only post messages
	 * here and all view changes happen in handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				data = flat(msg.obj);
				adp.notifyDataSetChanged();
				page_vlues.setText("(" + page + "/" + pAllCount + ")");
			}
				break;

			case 2: {
				data = flat(msg.obj);
				adp.notifyDataSetChanged();
				page_vlues.setText("(" + page + "/" + pAllCount + ")");
			}
				break;

			case 3: {
				// An append that arrives after data was cleared by another page load is dropped.
				if (data == null) {
					break;
				}
				data.addAll(flat(msg.obj));
				adp.notifyDataSetChanged();
				page_vlues.setText("(" + page + "/" + pAllCount + ")");
			}
				break;

			case 4: {
				// Old order rows are removed before the new list is drawn, so a reload never
				// duplicates rows.
				linear_m.removeAllViews();
				orders = (List<GoodsOrder>) msg.obj;
				addLineLayout(orders);
			}
				break;

			case 5: {
				if (orders == null) {
					break;
				}
				// Only the new page is turned into rows. The full list in orders still grows, so
				// the last-row check keeps working.
				List<GoodsOrder> orders2 = (List<GoodsOrder>) msg.obj;
				orders.addAll(orders2);
				addLineLayout(orders2);
			}
				break;
			case 6: {
				Toast.makeText(AllorgServerActivity.this,
						getResources().getString(R.string.qx_sb),
						-1).show();
			}
				break;

			}
		}
	};
	int pageCount;
	int pageo = 1;
	int pageoSize = 100;

	/**
	 * The service pages come in rows of eight; the grid takes them as one list.
	 */
	@SuppressWarnings("unchecked")
	static List<OrgServerM> flat(Object rows) {
		List<OrgServerM> list = new ArrayList<OrgServerM>();
		for (OrgServerM[] row : (List<OrgServerM[]>) rows) {
			for (OrgServerM m : row) {
				if (m != null) {
					list.add(m);
				}
			}
		}
		return list;
	}

	/**
	 * 加载缴费清单
	 */
	private void addLineLayout(List<GoodsOrder> list) {
		// The emptiness test uses the whole orders list, while rows are built only for list, so an
		// appended page adds rows without redrawing earlier ones. When there are no orders, the
		// progress bar shows for 2 seconds before the no-data view replaces it.
		if (orders != null && orders.size() > 0) {
			my_sc.setVisibility(View.VISIBLE);
			par.setVisibility(View.GONE);
			layout_no.setVisibility(View.GONE);
			for (final GoodsOrder s : list) {

				MLinearLayout LinearLayout = new MLinearLayout(
						AllorgServerActivity.this, s) {

					// Focus on the last row loads the next page.
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						super.onFocusChange(v, hasFocus);
						// The row's order is compared by reference with the last stored order, so
						// only the row of the current last order asks for the next page.
						if (hasFocus && orders != null && s == orders.get(orders.size() - 1)) {
							NextOrders();
						}
					}

					/**
					 * code=1 刷新
					 */
					@Override
					public void CodeValues(int code) {
						super.CodeValues(code);
						// Code 1 reloads the whole order list; code 0 posts message 6, which shows
						// the qx_sb text as a toast.
						if (code == 1) {
							load();
						} else if (code == 0) {
							handler.obtainMessage(6).sendToTarget();
						}
					}
				};
				linear_m.addView(LinearLayout);
			}
		} else {
			my_sc.setVisibility(View.GONE);
			par.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						par.setVisibility(View.GONE);
						layout_no.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}

				}
			}, 2000l);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes data directly, which holds every loaded page in grid order.
		OrgServerM orgServerM = data.get(position);

		Intent intent = new Intent(this, OrgServerDetailActivity.class);
		intent.putExtra("orgServerid", orgServerM.getId());
		startActivity(intent);

	}

	private class ADP extends BaseAdapter {

		/**
		 * getCount also switches views. With no data the progress bar shows and the grid hides, so
		 * setting data to null and notifying the adapter acts as a loading state.
		 */
		@Override
		public int getCount() {

			if (data == null) {
				par.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				return 0;
			} else {
				if (data.size() == 0) {
					par.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					return 0;
				} else {
					par.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					return data.size();
				}
			}

		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Reuses a recycled cell when given one and inflates a new one only otherwise. Each
			// field is rewritten, so recycled cells show no stale values.
			if (v == null) {
				v = LayoutInflater.from(AllorgServerActivity.this).inflate(
						R.layout.org_server_item, null);
			}

			v.findViewById(R.id.org_item);

			ImageView ico = (ImageView) v.findViewById(R.id.ico);

			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			RatingBar rBar = (RatingBar) v.findViewById(R.id.rBar);
			TextView tv_numb = (TextView) v.findViewById(R.id.tv_numb);

			imageLoader.UpdateImageViewWitd(data.get(position).sevIco, ico,
					AllorgServerActivity.this);

			tv_name.setText(data.get(position).getSevName());
			rBar.setRating(data.get(position).getGradeA());
			tv_numb.setText(data.get(position).getPeoples() + "");

			return v;
		}
	}

}
