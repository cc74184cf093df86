/*
 * Shows one appointment order from the local order store, with a list of the current user's orders
 * beside it. Everything on screen comes from load(), which reads the order by id, marks it read
 * and sets orderDocM, the order the agree and disagree buttons act on. load() is called from
 * setUpView, from row clicks, from the broadcast receiver for a matching id, and after a
 * successful server reply. The list is read once in setUpView, and the receiver registered there
 * is unregistered in onDestroy. A static reference keeps only the newest screen open.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.models.OrderDocM;
import com.pribefen.ybytv.utils.NotifyUtil;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.webservice.OrderDocAgreeSev;
import com.pribefen.ybytv.webservice.OrderDocDisAgreeSev;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *
 * 显示一个与自己相关的预约看诊消息
 *
 */
public class OrderDocDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView order_back;
	/**
	 * Newest live screen; setUpView finishes the previous one before storing itself here.
	 */
	private static OrderDocDetailActivity instance;
	private TextView tv_txt;//留言消息
	private TextView sex_type;
	private TextView age_type;
	private TextView ys_jiuz_date;
	private TextView ys_phone;
	private TextView yy_msg;
	private Button btn_agreen;
	private Button btn_no_agreen;
	private MyApplication application;
	private TextView no_txt;
	private View btn_show;
	/**
	 * Order id from the launching intent, 0 when absent; also used as the notification key.
	 */
	private long id;
	private ListView history_lv;
	/**
	 * Current user's orders, read once; backs the adapter rows and the onItemClick positions.
	 */
	private ArrayList<OrderDocM> list;
	private MyAdater myAdater;
	/**
	 * Order on screen, null until the first load(); the agree and disagree requests use its id.
	 */
	private OrderDocM orderDocM;
	private View no_msgtxt;


	// 注册广播侦听
	BroadcastReceiver receiver = new BroadcastReceiver() {
		// Reloads the shown order only when the broadcast list holds an OrderDocM with the same
		// id. Entries of other types, and other ids, are ignored, as is every order while none is
		// shown.
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			@SuppressWarnings("rawtypes")
			ArrayList data = (ArrayList<Object>) intent.getSerializableExtra("data");
			
			for (Object obj : data) {
				if (obj instanceof OrderDocM) {
					if(orderDocM != null && ((OrderDocM)obj).getId()==orderDocM.getId()){
						load(orderDocM.getId());
					}
				}
			}
			
			// For an ordered broadcast this stops lower-priority receivers; the filter's
			// Integer.MAX_VALUE priority lets this receiver run early.
			abortBroadcast();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_docdetail_layout);
		// setUpView must run first, because addListener uses the views it finds.
		setUpView();
		addListener();

	}
	@SuppressWarnings("unchecked")
	private void setUpView() {
		order_back= (ImageView) findViewById(R.id.order_back);
		history_lv=(ListView) findViewById(R.id.history_lv);
		tv_txt = (TextView) findViewById(R.id.tv_txt);
		sex_type=(TextView) findViewById(R.id.sex_type);
		age_type=(TextView) findViewById(R.id.age_type);
		ys_jiuz_date = (TextView) findViewById(R.id.ys_jiuz_date);
		ys_phone = (TextView) findViewById(R.id.ys_phone);
		yy_msg = (TextView) findViewById(R.id.yy_msg);
		btn_show = findViewById(R.id.btn_show);
		// The reply buttons stay hidden until load() shows an order with flag_DocReplay.
		btn_show.setVisibility(View.INVISIBLE);
		application = (MyApplication) getApplication();
		btn_agreen = (Button) findViewById(R.id.btn_agreen);
		btn_no_agreen = (Button) findViewById(R.id.btn_no_agreen);
		no_txt = (TextView) findViewById(R.id.no_txt);
		no_msgtxt=findViewById(R.id.no_msgtxt);
		// Orders are fetched by the logged-in user's id from the application's order store.
		list = (ArrayList<OrderDocM>) application.orderDocSV
				.getList(application.user.getId());
		if (list==null||list.size()== 0) {
			no_msgtxt.setVisibility(View.GONE);
		}
		myAdater = new MyAdater();
		history_lv.setAdapter(myAdater);
		// 注册广播侦听，如果有新消息，就刷出来
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_ONRECEIVED_CHATMES_DOC");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter);

		// With no "id" extra the default 0 selects the first listed order instead.
		id = getIntent().getLongExtra("id", 0);

		if (id != 0) {
			load(id);
			// Redraws the rows after load() has changed orderDocM, which getView compares against.
			myAdater.notifyDataSetChanged();
		} else {
			if (list.size() != 0) {
				load(list.get(0).getId());
			} else {
				history_lv.setVisibility(View.GONE);
				no_txt.setVisibility(View.VISIBLE);
			}
		}

		// A previous detail screen is closed so that only one stays open.
		if (instance != null)
			instance.finish();
		instance = OrderDocDetailActivity.this;
		// Clears the notification of kind 3 keyed by the id as text, so without an extra the key
		// is "0".
		NotifyUtil
				.clearNotify(this, 3, "" + id );

	}

	private void addListener() {
		order_back.setOnClickListener(this);
		btn_agreen.setOnClickListener(this);
		btn_no_agreen.setOnClickListener(this);
		history_lv.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Clears only when this is still the newest screen, since a newer one may already have
		// taken the slot.
		if (instance == this)
			instance = null;
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		// On success the order is marked flag_UserAgree locally, saved, and redrawn from the id the server
		// returned. Only RET_CODE 1 and 0 give feedback; other codes show nothing.
		case R.id.btn_agreen:
			new OrderDocAgreeSev(orderDocM.getId()) {
				@Override
				public void handleResponse(OrderDocAgreeSev.ResObj resObj) {
					if (resObj.RET_CODE == 1) {
						orderDocM.setFlag(OrderDocM.flag_UserAgree);
						orderDocM.setLastUpdateTime(Calendar.getInstance());

						// 更新
						application.orderDocSV.addOrUpdate(orderDocM);

						show(R.string.post_success);
						// Reloads from the store with the id the server returned, redrawing status
						// text and buttons.
						load(resObj.id);
					} else if (resObj.RET_CODE == 0) {
						show(R.string.post_fail);
					}
				}
			}.excute();
			break;
		// Same flow as agree, but with flag_UserDisagree.
		case R.id.btn_no_agreen:
			new OrderDocDisAgreeSev(orderDocM.getId()) {
				@Override
				public void handleResponse(OrderDocDisAgreeSev.ResObj resObj) {
					if (resObj.RET_CODE == 1) {
						orderDocM.setFlag(OrderDocM.flag_UserDisagree);
						orderDocM.setLastUpdateTime(Calendar.getInstance());

						// 更新
						application.orderDocSV.addOrUpdate(orderDocM);

						show(R.string.post_success);
						load(resObj.id);
					} else if (resObj.RET_CODE == 0) {
						show(R.string.post_fail);
					}
				}
			}.excute();
			break;
		}
		
	}

	
	/**
	 * Reads the order from the store, marks it read, then fills the fields. The flag picks the
	 * status text, and only flag_DocReplay shows the reply buttons. A flag matching no branch
	 * leaves the previous text and visibility.
	 */
	void load(long id) {
		orderDocM = application.orderDocSV.get(id);

		// 在数据库中标记为已读
		application.orderDocSV.setReaded(orderDocM.getId(), 0);

		tv_txt.setText(orderDocM.getuWords() + "");
		// Gender code 1 shows 男; any other value shows 女.
		sex_type.setText(orderDocM.getUgender() == 1 ? "男" : "女");
		age_type.setText(orderDocM.getUage() + "");
		ys_jiuz_date.setText(TimeHelper.toDateStr(orderDocM.getuDate()));

		ys_phone.setText(orderDocM.getuTel() + "");

		String info;
		
		if (orderDocM.getFlag() == OrderDocM.flag_UserAdd) {
			yy_msg.setText(R.string.orderdoc_user_wait);
			btn_show.setVisibility(View.INVISIBLE);
		} else if (orderDocM.getFlag() == OrderDocM.flag_DocAgree) {
			yy_msg.setText(R.string.orderdoc_doc_agree);
			btn_show.setVisibility(View.INVISIBLE);
		} else if (orderDocM.getFlag() == OrderDocM.flag_DocDisagree) {
			yy_msg.setText(R.string.orderdoc_doc_disagree);
			btn_show.setVisibility(View.INVISIBLE);
		} else if(orderDocM.getFlag() ==OrderDocM.flag_DocReplay){
			info = getResources().getString(R.string.orderdoc_doc_replay);
			// The "@" in the resource string becomes the formatted doctor date, so "...@..." reads
			// "...<dDate>...".
			info = info.replace("@", TimeHelper.toDateStr(orderDocM.getdDate()));
			yy_msg.setText(info);
			btn_show.setVisibility(View.VISIBLE);
		}else if (orderDocM.getFlag() == OrderDocM.flag_UserAgree) {
			info = getResources().getString(R.string.orderdoc_user_agree);
			info = info.replace("@", TimeHelper.toDateStr(orderDocM.getdDate()));
			yy_msg.setText(info);
			btn_show.setVisibility(View.INVISIBLE);
		} else if (orderDocM.getFlag() == OrderDocM.flag_UserDisagree) {
			yy_msg.setText(R.string.orderdoc_user_disagree);
			btn_show.setVisibility(View.INVISIBLE);
		} 

	}

	
	/**
	 * Toast from plain text; the int overload below takes a string resource id.
	 */
	public void show(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void show(int id){
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	
	
	/**
	 * 查看更多适配器部分start
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Adapter rows follow list order, so the position indexes list directly.
		load(list.get(position).getId());
	}
	

	/**
	 * One row per order in list, showing the user's words and the last update date.
	 */
	private class MyAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View creatView, ViewGroup pointGroup) {

			View view;

			// A recycled row is reused, and a new one is inflated only when none is given.
			if (creatView == null) {
				view = LayoutInflater.from(OrderDocDetailActivity.this).inflate(
						R.layout.orderdocm_item_layout, null);

			} else {
				view = creatView;
			}

			TextView tv_txt = (TextView) view.findViewById(R.id.msg_txt);
			TextView tv_date = (TextView) view.findViewById(R.id.msg_date);
			OrderDocM docM = list.get(position);
			tv_txt.setText(docM.getuWords());
			tv_date.setText(TimeHelper.toDateStr(docM.getLastUpdateTime()));

			if (docM.getId() == orderDocM.getId()) {

			} else {

			}
			return view;
		}

	}

}
