/*
 * Shows the logged-in user's doctor list one page at a time, with buttons to page back and forward
 * and a per-doctor dialog for editing a selection list. pageFirst, pagePre and pageNext set the
 * static page, clear data to null and call GetDoclistSev; each successful reply stores pAllCount
 * and hands the list to handler, which swaps it into data and refreshes the page label.
 * AttentionAdapter reads data and, inside getCount, switches among the loading view while data is
 * null, the no-data view when it is empty, and the list. Because page and pAllCount are static,
 * the paging position is shared by every instance of this fragment.
 */
package com.pribefen.ybytv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.dialog.ShouqDlg;
import com.pribefen.ybytv.models.DoctorM;
import com.pribefen.ybytv.models.HShouq;
import com.pribefen.ybytv.popup.BaseFragment;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.utils.JsonHelper;
import com.pribefen.ybytv.webservice.GetDoclistSev;
import com.pribefen.ybytv.webservice.HealthDataSev;

import java.util.ArrayList;
import java.util.List;

public class HealthManageFrag extends BaseFragment implements View.OnClickListener,View.OnFocusChangeListener{
	MyApplication application;
	/**
	 * Static fields keep their values across fragment instances; page is 1-based and pAllCount is
	 * the last page number reported by the server.
	 */
	static int page = 1;
	static int pAllCount = 1;
	static int departId = 1;
	int uid;//用户ID
	int provienceId;//省份ID
	int cityId;//城市ID
	int HosLevel;//医院等级
	int HosId;//医院ID
	/**
	 * Number of doctors requested per page.
	 */
	int psize = 12;
	int sortId = 1;
	/**
	 * Only the value 1 highlights the focus_on tab and shows the list in showUpdateView.
	 */
	int currentShow = 1;
	private TextView yy_hostory;
	ListView doc_list_attention;
	View view_doclist, view_loading_doclist;
	View view_nodata_doclist;
	Button doctail_pagepre, doctail_pagenext;
	TextView doctail_pageinfo;
	TextView focus_on;
	ImageLoader imageLoader;
	AttentionAdapter attentionAdapter;
	/**
	 * Runs on the main thread. What 1, 2 and 11 all replace data and refresh the list and page
	 * label. What 4 empties data without notifying the adapter. What 3, sent by pagePre when the
	 * server answers 0, shows the empty list.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					data = (ArrayList<DoctorM>) msg.obj;
					attentionAdapter.notifyDataSetChanged();
					doctail_pageinfo.setText("(" + page + "/" + pAllCount + ")");
					break;
				case 2:
					data = (ArrayList<DoctorM>) msg.obj;
					attentionAdapter.notifyDataSetChanged();
					doctail_pageinfo.setText("(" + page + "/" + pAllCount + ")");
					break;
				case 3:
					data = new ArrayList<DoctorM>();
					attentionAdapter.notifyDataSetChanged();
					break;
				case 4:
					data.clear();
					break;
				case 11:
					data = (ArrayList<DoctorM>) msg.obj;
					attentionAdapter.notifyDataSetChanged();
					doctail_pageinfo.setText("(" + page + "/" + pAllCount + ")");
					break;
				}

		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(getActivity());
		application=(MyApplication)getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=null;
		// A user id of -1 means no one is logged in: the login prompt is shown and a placeholder
		// layout returned, so setUpView, addListener and pageFirst are skipped and the view fields
		// stay null.
		if(MyApplication.instance.user.getId()==-1){
			MyApplication.instance.showLogin(getActivity());
			view=inflater.inflate(R.layout.view_nouser,container,false);
		}else{
			// setUpView must run first, since addListener and pageFirst use the buttons and
			// adapter it creates.
			view=inflater.inflate(R.layout.healthmanage,container,false);
			setUpView(view);
			addListener();
			pageFirst();
		}
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}


	private void setUpView(View view) {
		view_doclist = view.findViewById(R.id.onlinedoc_view_doclist);
		yy_hostory=(TextView) view.findViewById(R.id.yy_hostory);
		focus_on = (TextView) view.findViewById(R.id.focus_on);
		doc_list_attention=(ListView) view.findViewById(R.id.doc_list_attention);
		doctail_pagepre = (Button) view.findViewById(R.id.doctail_pagepre);
		doctail_pagenext = (Button) view.findViewById(R.id.doctail_pagenext);
		doctail_pageinfo = (TextView) view.findViewById(R.id.doctail_pageinfo);
		view_nodata_doclist = view.findViewById(R.id.bar_nodata_view_doclist);
		view_loading_doclist = view.findViewById(R.id.bar_loading_doclist);
		// The adapter is attached here, before pageFirst calls notifyDataSetChanged on it.
		attentionAdapter=new AttentionAdapter();
		doc_list_attention.setAdapter(attentionAdapter);
		// Lets the buttons inside each row take focus, so the per-row dialog button can be reached
		// with directional keys.
		doc_list_attention.setItemsCanFocus(true);
		doctail_pagepre.setNextFocusRightId(R.id.doctail_pagenext);
		showUpdateView();

	}
	private void addListener(){
		doctail_pagepre.setOnClickListener(this);
		doctail_pagenext.setOnClickListener(this);
		focus_on.setOnClickListener(this);
		yy_hostory.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.focus_on:
			// Clicking the focus_on tab redraws the tabs and reloads from page 1.
			showUpdateView();
			pageFirst();
			break;
		case R.id.yy_hostory:
			Intent intent=new Intent(getActivity(),OrderDocDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.doctail_pagepre:
			pagePre();
			break;
		case R.id.doctail_pagenext:
			pageNext();
			break;
		}

	}
	
	/**
	 * Resets both tabs to the plain background, then highlights focus_on when currentShow is 1;
	 * padding is reapplied after each background because setting a background can replace a view's
	 * padding.
	 */
	private void showUpdateView() {
		focus_on.setBackgroundResource(R.drawable.btn_input_s);
		focus_on.setPadding(20, 15, 20, 15);
		yy_hostory.setBackgroundResource(R.drawable.btn_input_s);
		yy_hostory.setPadding(20, 15, 20, 15);
		if(currentShow==1){
			focus_on.setBackgroundResource(R.drawable.btn_title_sxx);
			doc_list_attention.setVisibility(View.VISIBLE);
		}else{
			doc_list_attention.setVisibility(View.GONE);
		}
		// The label shows page over pAllCount, for example (2/5) on the second of five pages.
		doctail_pageinfo.setText("(" + page + "/" + pAllCount + ")");
	}

	/** 加载第一页 **/
	void pageFirst() {
		page = 1;
		// data is set to null before the request so getCount shows the loading view until the
		// reply arrives.
		data = null;
		attentionAdapter.notifyDataSetChanged();
		new GetDoclistSev(page, psize, departId, HosId, MyApplication.instance.user.getId(), HosLevel, provienceId, cityId) {

			@Override
			public void handleResponse(ResObj resObj) {
				// Only a return code of 1 updates pAllCount and the list.
				if (resObj.getRET_CODE() == 1) {
					pAllCount = resObj.getpAllCount();
					handler.obtainMessage(11, resObj.getData()).sendToTarget();
				}
			}
		}.excute();
	}

	void pagePre() {
		// page is decremented and then clamped: from page 1 it becomes 0, is reset to 1, and no
		// request is sent; from page 3 it becomes 2 and page 2 is fetched.
		page--;
		if (page < 1) {
			page = 1;
		} else {
			data = null;
			attentionAdapter.notifyDataSetChanged();
			new GetDoclistSev(page, psize, departId, HosId, MyApplication.instance.user.getId(), HosLevel, provienceId, cityId) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						pAllCount = resObj.getpAllCount();
						handler.obtainMessage(2, resObj.getData())
								.sendToTarget();
					} else if (resObj.getRET_CODE() == 0) {
						handler.obtainMessage(3).sendToTarget();
					}
				}
			}.excute();
		}
	}

	void pageNext() {
		// The upper end is clamped the same way: on page 5 of 5 the increment gives 6, page goes
		// back to 5 and nothing is fetched.
		page++;
		if (page > pAllCount) {
			page = pAllCount;
		} else {
			data = null;
			attentionAdapter.notifyDataSetChanged();
			new GetDoclistSev(page, psize, departId, HosId, MyApplication.instance.user.getId(), HosLevel, provienceId, cityId) {
				@Override
				public void handleResponse(ResObj resObj) {
					if (resObj.getRET_CODE() == 1) {
						// pAllCount is refreshed from each reply, so the bound checked by the next
						// pageNext follows the server's latest total.
						pAllCount = resObj.getpAllCount();
						handler.obtainMessage(1, resObj.getData())
								.sendToTarget();
					}
				}
			}.excute();
		}
	}

	/**
	 * Returns false, reporting that the key was not consumed.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * null means a request is in flight and an empty list means no doctors; the adapter reads this
	 * field while the paging methods and the handler replace it.
	 */
	private ArrayList<DoctorM> data;
	private class AttentionAdapter extends BaseAdapter {

		/**
		 * Runs when the list refreshes, so besides returning the row count it sets which of the
		 * loading, no-data and list views is visible; it returns 0 unless data has items.
		 */
		public int getCount() {
			int size = 0;
			if (data == null) {
				view_loading_doclist.setVisibility(View.VISIBLE);
				view_nodata_doclist.setVisibility(View.GONE);
				doc_list_attention.setVisibility(View.GONE);
			} else if (data.size() == 0) {
				view_loading_doclist.setVisibility(View.GONE);
				view_nodata_doclist.setVisibility(View.VISIBLE);
				doc_list_attention.setVisibility(View.GONE);
			} else {
				view_loading_doclist.setVisibility(View.GONE);
				view_nodata_doclist.setVisibility(View.GONE);
				doc_list_attention.setVisibility(View.VISIBLE);
				size = data.size();
			}
			return size;
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position serves as the row id.
			return position;
		}
		@Override
		public View getView(int position, View creatView, ViewGroup pViewGroup) {
			// A recycled row view is reused; only when none is given is the row layout inflated.
			View view =creatView;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.doctor_item_attention_layout, null);
			}
			View doctor_item_view = view.findViewById(R.id.doctor_item_view);
			Button doclv_item_shouq=(Button) view.findViewById(R.id.doclv_item_shouq);
			ImageView iv_show = (ImageView) view.findViewById(R.id.iv_show);
			TextView doctor_name = (TextView) view.findViewById(R.id.doctor_name);
			TextView the_title = (TextView) view.findViewById(R.id.the_title);
			TextView department = (TextView) view.findViewById(R.id.department);
			TextView affiliated_hospital = (TextView) view.findViewById(R.id.affiliated_hospital);
			imageLoader.DisplayImage(data.get(position).getDoctorImage(), iv_show);
			// Each text appends an empty string, so a null value is shown as the text null instead
			// of throwing.
			doctor_name.setText(data.get(position).getDoctorName() + "");
			the_title.setText(data.get(position).getDoctorDuty() + "");
			department.setText(data.get(position).getDoctorDepart() + "");
			affiliated_hospital.setText(data.get(position).getHospital() + "");
			
			// The dialog button's background follows isHaveShouq, so a successful update below
			// changes it after the refresh.
			if(data.get(position).isHaveShouq()){
				doclv_item_shouq.setBackgroundResource(R.drawable.btnstyle_shouq);
			}else{
				doclv_item_shouq.setBackgroundResource(R.drawable.btnstyle_shouq2);
			}
			
			// A new listener per bind captures this row's position, so a recycled view never keeps
			// the position of the row it showed before.
			OnClick onClick=new OnClick(position);
			doclv_item_shouq.setOnClickListener(onClick);
			doctor_item_view.setOnClickListener(onClick);
		
			return view;
		}
		
		/**
		 * Click handler for one row, shared by the row body and its dialog button and dispatched
		 * by view id.
		 */
		class OnClick implements View.OnClickListener{
			int position;
			public OnClick(int position){
				this.position=position;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.doctor_item_view:
					try {
						// Opens the doctor detail screen with the doctor's id and name as the
						// doc_id and doc_name extras.
						Intent intent = new Intent(getActivity(),
								DoctorDetailActivity.class);
						intent.putExtra("doc_id", data.get(position)
								.getDoctorId());
						intent.putExtra("doc_name", data.get(position)
								.getDoctorName());
						startActivity(intent);
					} catch (Exception e) {
					}
					break;
				case R.id.doclv_item_shouq:
					// The dialog starts from the doctor's current selection list.
					ShouqDlg dlg=new ShouqDlg(getActivity(),data.get(position).getShouqList()){
						@Override
						public void onSelect(final List<HShouq> shouqList) {
							super.onSelect(shouqList);
							// The chosen list is serialized to JSON and sent with the user id and
							// the doctor's id through HealthDataSev.Shouq.
							String shouqJson=JsonHelper.getInstance().Obj2Json(shouqList);
							final DoctorM doctor=HealthManageFrag.this.data.get(OnClick.this.position);
							
							new HealthDataSev(){
								@Override
								public void handleResponse(ResObj resObj) {
									// On code 1 the doctor's list is replaced and the list
									// refreshed so the row's button background is redrawn; code 0
									// only shows a failure toast.
									if (resObj.getRET_CODE() == 1) {
										// The doctor taken when the selection was made is
										// updated, whatever list data holds when the reply arrives.
										doctor.setShouqList(shouqList);
										Toast.makeText(getContext(), R.string.post_success, Toast.LENGTH_SHORT).show();
										HealthManageFrag.this.attentionAdapter.notifyDataSetChanged();
									} else if (resObj.getRET_CODE() == 0) {
										Toast.makeText(getContext(), R.string.post_fail, Toast.LENGTH_SHORT).show();
									}
								}
							}.Shouq(HealthManageFrag.this.application.user.getId(), doctor.getDoctorId(),2,shouqJson);
						}
					};
					dlg.show();
					break;
				}
				
			}
			
		}
	}
	/**
	 * Focus changes are not acted on; the method is empty.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
	
}
