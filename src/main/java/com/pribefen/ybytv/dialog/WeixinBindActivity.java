/*
 * Lists the current user's bindings fetched through HealthDataSev, and lets each one be given new
 * data-type permissions or be removed. loadWeixinBind starts the request, and its response is
 * posted as message 2 to handler, which stores the list in data_bind_weix and notifies AdpBind.
 * AdpBind's getCount also switches between the loading view, the no-data view and the list, based
 * on that field's state. Each row's buttons open ShouqDlg or a MyAppDialog confirmation and send
 * the change to the server; on success they call loadWeixinBind again, so the list is refreshed
 * after the change.
 */
package com.pribefen.ybytv.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.HShouq;
import com.pribefen.ybytv.models.WeixinBind;
import com.pribefen.ybytv.utils.JsonHelper;
import com.pribefen.ybytv.webservice.HealthDataSev;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信绑定的数据
 * 
 */
public class WeixinBindActivity extends Activity implements View.OnClickListener {

	ListView weixin_list_l;

	private View bar_loading;
	private View load_error;
	private View load_nodata;

	/**
	 * Null until the first response arrives, which AdpBind treats as still loading. After that it
	 * is never null, because the handler swaps in an empty list instead.
	 */
	List<WeixinBind> data_bind_weix;

	AdpBind adpBind;
	MyApplication application;
	/**
	 * Responses pass through this handler so that the field and the adapter are changed on the
	 * thread that created the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A null list, sent when the request does not succeed, becomes an empty list, so
				// the no-data view shows instead of the loading view staying up.
				if (msg.obj == null) {
					data_bind_weix = new ArrayList<WeixinBind>();
				} else {
					data_bind_weix = (List<WeixinBind>) msg.obj;
				}
				adpBind.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		setContentView(R.layout.weixinbind_layout);
		weixin_list_l = (ListView) findViewById(R.id.weixin_list_l);
		bar_loading = findViewById(R.id.bar_loading);
		load_error = findViewById(R.id.load_error);
		load_nodata = findViewById(R.id.load_nodata);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);

		adpBind = new AdpBind();
		weixin_list_l.setAdapter(adpBind);
		weixin_list_l.setItemsCanFocus(true);
		loadWeixinBind();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	void loadWeixinBind() {
		HealthDataSev sev = new HealthDataSev() {

			@Override
			public void handleResponse(ResObj resObj) {
				// Only RET_CODE 1 carries data. Any other code sends an empty message, which the
				// handler turns into an empty list.
				if (resObj.getRET_CODE() == 1) {
					List<WeixinBind> data_bind = (List<WeixinBind>) resObj
							.getData().get("key_data");
					handler.obtainMessage(2, data_bind).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			}
		};
		sev.getWeixinBindList(application.user.getId());
	}

	private class AdpBind extends BaseAdapter {

		@Override
		public int getCount() {
			// Besides counting rows, this chooses which of the loading view, the no-data view and
			// the list is visible, since the list asks for the count after each
			// notifyDataSetChanged. load_error is hidden in every case.
			int count = 0;

			if (data_bind_weix == null) {
				bar_loading.setVisibility(View.VISIBLE);
				load_error.setVisibility(View.GONE);
				load_nodata.setVisibility(View.GONE);
				weixin_list_l.setVisibility(View.GONE);
			} else if (data_bind_weix.size() == 0) {
				bar_loading.setVisibility(View.GONE);
				load_error.setVisibility(View.GONE);
				load_nodata.setVisibility(View.VISIBLE);
				weixin_list_l.setVisibility(View.GONE);
			} else {
				bar_loading.setVisibility(View.GONE);
				load_error.setVisibility(View.GONE);
				load_nodata.setVisibility(View.GONE);
				weixin_list_l.setVisibility(View.VISIBLE);
				count = data_bind_weix.size();
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WeixinBindActivity.this)
						.inflate(R.layout.weixinbind_item, null);
			}
			TextView wx_name = (TextView) convertView
					.findViewById(R.id.weixinName);
			Button btn_sq = (Button) convertView.findViewById(R.id.weixin_sq);
			Button weixin_del = (Button) convertView
					.findViewById(R.id.weixin_del);
			// position indexes data_bind_weix directly, which holds because getCount returned that
			// list's size.
			wx_name.setText(data_bind_weix.get(position).getWeixinName());
			btn_sq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final WeixinBind sqBind = data_bind_weix.get(position);
					new ShouqDlg(WeixinBindActivity.this, data_bind_weix
							.get(position).getShouqList()) {
						public void onSelect(List<HShouq> shouqList) {
							// super.onSelect closes the dialog before the edited list is turned
							// into JSON and posted.
							super.onSelect(shouqList);
							String shouqJson = JsonHelper.getInstance()
									.Obj2Json(shouqList);
							HealthDataSev sev = new HealthDataSev() {
								@Override
								public void handleResponse(ResObj resObj) {
									if (resObj.getRET_CODE() == 1) {
										Toast.makeText(getContext(),
												R.string.post_success,
												Toast.LENGTH_SHORT).show();
										loadWeixinBind();
									} else if (resObj.getRET_CODE() == 0) {
										Toast.makeText(getContext(),
												R.string.post_fail,
												Toast.LENGTH_SHORT).show();
									}
								}
							};
							// The binding is the one taken when the dialog was opened, even if a
							// reload has replaced the list since then.
							sev.ShouquanWeixin(application.user.getId(),
									sqBind.getWeixinNO(),
									shouqJson);
						}
					}.show();
				}
			});

			weixin_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's binding is taken at click time, so the confirmation acts on it
					// even if a reload replaces the list before the user answers.
					final WeixinBind delBind = data_bind_weix.get(position);
					new MyAppDialog(WeixinBindActivity.this,
							R.string.notify, R.string.WeixinBind_del_notify) {
						public void back(boolean confirm) {
							// Declining only closes the confirmation, and nothing is sent.
							if (confirm) {

								HealthDataSev sev = new HealthDataSev() {
									@Override
									public void handleResponse(ResObj resObj) {
										if (resObj.getRET_CODE() == 1) {
											Toast.makeText(
													WeixinBindActivity.this,
													R.string.post_success,
													Toast.LENGTH_SHORT).show();
											// After the server reports success, reloading drops
											// the removed binding from the list.
											loadWeixinBind();
										} else {
											Toast.makeText(
													WeixinBindActivity.this,
													R.string.post_fail,
													Toast.LENGTH_SHORT).show();
										}
									}
								};
								sev.Weix_unbind(
										application.user.getId(),
										delBind.getWeixinNO());
							}
						};
					}.show();
				}
			});
			return convertView;
		}

	}
}
