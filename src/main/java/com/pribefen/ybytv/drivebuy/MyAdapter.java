/*
 * List adapter over product groups, where each item is one DriveInfo array such as the groups of
 * eight built by DownloadDriveListServer.
 */
package com.pribefen.ybytv.drivebuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.pribefen.ybytv.R;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {
	ArrayList<DriveInfo[]> driveList = new ArrayList<DriveInfo[]>();

	public MyAdapter(ArrayList<DriveInfo[]> driveList, Context mContext) {
		super();
		this.driveList = driveList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Counts groups, not products: 10 products in groups of eight give 2 rows.
		return driveList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole DriveInfo[] group for that row.
		return driveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Context mContext;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated from gprs_item_layout only when no recycled view is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gprs_item_layout, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, convertView.getHeight()*11/20));
		}

		return null;
	}

}
