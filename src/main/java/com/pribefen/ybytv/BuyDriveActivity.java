/*
 * Lists device models from BlesConfig in a grid filtered by four tabs: all, blood sugar, blood
 * pressure and temperature. A tab click records the tab, restyles the tab buttons through
 * updateTab, points the data field at the matching list and notifies the adapter, which reads that
 * field on every call. Clicking a grid item opens DrivesInfoActivity with that model's id under
 * "bleModelId". The menu button opens a MenuePopup below itself and keeps a pressed background
 * until the popup calls back.
 */
package com.pribefen.ybytv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrolix.BLEModel;
import com.obrolix.BlesConfig;
import com.pribefen.ybytv.device.DrivesInfoActivity;
import com.pribefen.ybytv.popup.BaseActivity;

import java.util.List;

public class BuyDriveActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener
{
	private ImageView buydrive_back;//返回
	private Button sugar_drive,pressure_drive,rmometer_drive,all_drive;
	private View mune_main;
	private GridView gridView;
	/**
	 * Shared by Adp and onItemClick, so a grid position indexes the same list the grid was drawn
	 * from.
	 */
	private List<BLEModel> data;
	private Adp adp;
	private MenuePopup menuePopup;
	/**
	 * Only 0 to 3 are highlighted by updateTab; any other value leaves every tab unselected.
	 */
	private int tab ;//0.全部 1.血糖 2.血压 3.体温
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.buydrive_frag_layout);
		setView();
		addListener();
		
		// The popup's back callback restores the menu button's normal background, undoing the one
		// set when it opened.
		menuePopup=new MenuePopup(this){
			public void back(boolean is) {
				mune_main.setBackgroundResource(R.drawable.btn_sugarinputstyle);
			};
		};
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	private void setView()
	{
		buydrive_back=(ImageView) findViewById(R.id.buydrive_back);
		sugar_drive=(Button) findViewById(R.id.sugar_drive);
		pressure_drive=(Button) findViewById(R.id.pressure_drive);
		rmometer_drive=(Button)findViewById(R.id.rmometer_drive);
		all_drive=(Button) findViewById(R.id.all_drive);
		mune_main=findViewById(R.id.mune_main);
		gridView=(GridView) findViewById(R.id.gridview);
		// Starts on the all tab; updateTab uses the tab buttons found above, so it must run after
		// them.
		tab=0;updateTab();
		data=BlesConfig.list;
		adp=new Adp();
		gridView.setAdapter(adp);
		// Explicit focus targets let a remote's D-pad move between the tab row, the menu button
		// and the grid.
		mune_main.setNextFocusDownId(R.id.gridview);
		mune_main.setNextFocusRightId(R.id.rmometer_drive);
		
		pressure_drive.setNextFocusDownId(R.id.gridview);
		pressure_drive.setNextFocusLeftId(R.id.sugar_drive);
		pressure_drive.setNextFocusRightId(R.id.mune_main);
		
		sugar_drive.setNextFocusDownId(R.id.gridview);
		sugar_drive.setNextFocusRightId(R.id.pressure_drive);
	}
	private void addListener()
	{
		sugar_drive.setOnClickListener(this);
		pressure_drive.setOnClickListener(this);
		rmometer_drive.setOnClickListener(this);
		mune_main.setOnClickListener(this);
		gridView.setOnFocusChangeListener(this);
		gridView.setOnItemSelectedListener(this);
		gridView.setOnItemClickListener(this);
		buydrive_back.setOnClickListener(this);
		all_drive.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buydrive_back:
			finish();
			break;
		case R.id.all_drive:
			// Each tab swaps in its list and notifies the adapter; since Adp reads data directly,
			// the grid redraws from the new list.
			tab=0;updateTab();
			data=null;
			data=BlesConfig.list;
			adp.notifyDataSetChanged();
			break;
		case R.id.sugar_drive:
			tab=1;updateTab();
			data=null;
			data=BlesConfig.getSuagrModel();
			adp.notifyDataSetChanged();
			break;
		case R.id.pressure_drive:
			tab=2;updateTab();
			data=null;
			data=BlesConfig.getPressureModel();
			adp.notifyDataSetChanged();
			
			break;
		case R.id.rmometer_drive:
			tab=3;updateTab();
			data=BlesConfig.getByType(BlesConfig.type_tiwen);
			adp.notifyDataSetChanged();
			break;
		case R.id.mune_main:
			
			// Opened at the button's lower-left with no offset; the pressed background stays until
			// the popup's back callback.
			menuePopup.showAsDropDown(v, 0, 0);
			mune_main.setBackgroundResource(R.drawable.btn_top01);
			break;
		

		default:
			break;
		}
	}
	/**
	 * All four tabs are first reset to the unselected style and colour, then only the matching tab
	 * gets the selected style, so a switch never leaves two highlighted.
	 */
	private void updateTab(){
		sugar_drive.setBackgroundResource(R.drawable.btn_buydrivetabone_tyle);
		pressure_drive.setBackgroundResource(R.drawable.btn_buydrivetabone_tyle);
		rmometer_drive.setBackgroundResource(R.drawable.btn_buydrivetabone_tyle);
		all_drive.setBackgroundResource(R.drawable.btn_buydrivetabone_tyle);
		
		sugar_drive.setTextColor(getResources().getColor(R.color.lianse));
		pressure_drive.setTextColor(getResources().getColor(R.color.lianse));
		rmometer_drive.setTextColor(getResources().getColor(R.color.lianse));
		all_drive.setTextColor(getResources().getColor(R.color.lianse));
		if(tab==0){
			all_drive.setBackgroundResource(R.drawable.btn_buydrivetabtwo_tyle);
			all_drive.setTextColor(getResources().getColor(R.color.white));
		}else if(tab==1){
			sugar_drive.setBackgroundResource(R.drawable.btn_buydrivetabtwo_tyle);
			sugar_drive.setTextColor(getResources().getColor(R.color.white));
		}else if(tab==2){
			pressure_drive.setBackgroundResource(R.drawable.btn_buydrivetabtwo_tyle);
			pressure_drive.setTextColor(getResources().getColor(R.color.white));
		}else if(tab==3){
			rmometer_drive.setBackgroundResource(R.drawable.btn_buydrivetabtwo_tyle);
			rmometer_drive.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		gridView.setSelector(R.drawable.btn_docitem_tyle);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		gridView.setSelector(R.drawable.btn_docitem_tyle);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, DrivesInfoActivity.class);
		// position comes from the grid backed by this same data list, so it picks the model drawn
		// in that cell.
		intent.putExtra("bleModelId", data.get(position).getId());
		startActivity(intent);
	}


	/**
	 * Reads the outer data field on every call instead of holding its own list, so reassigning
	 * data and calling notifyDataSetChanged is enough to refresh.
	 */
	private class Adp extends BaseAdapter
	{

			@Override
			public int getCount()
			{
				return data.size();
			}

			@Override
			public Object getItem(int position)
			{
				return data.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view;
				// Reuses a recycled cell view when the grid offers one and inflates a new one only
				// when none is available.
				if(convertView==null){
					view=LayoutInflater.from(BuyDriveActivity.this).inflate(R.layout.drives_item_layout, null);
				}else{
					view=convertView;
				}
				view.findViewById(R.id.drives_item);
				ImageView drive_ico=(ImageView) view.findViewById(R.id.drive_ico);
				TextView drives_name=(TextView)view.findViewById(R.id.drives_name);
				BLEModel bleModel=data.get(position);
				drive_ico.setImageResource(bleModel.getIco());
				drives_name.setText(bleModel.getName());
				return view;
			}

	}
	/**
	 * Every message falls to the default branch and is ignored.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};


}
