/*
 * Adapts the caller's GprsIns list for an AdapterView. Each row inflates gprs_item_layout once,
 * then gets the entry's name and has its pic loaded through the shared ImageLoader singleton.
 * Because the list is held by reference, after refilling it the caller must call
 * notifyDataSetChanged for the view to redraw.
 */
package com.pribefen.ybytv.blood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pribefen.ybytv.R;

import java.util.ArrayList;

// The grid of bound GPRS meters: picture and name of each. It shows the caller's list, which
// the caller refills in place.
public class GprsAdapter extends BaseAdapter {
	/**
	 * Shared with the caller, not copied; getCount and getView read it afresh on every call.
	 */
	private ArrayList<GprsIns> list;
	private Context mContext;

	public GprsAdapter(ArrayList<GprsIns> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so only a null convertView costs an inflate.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gprs_item_layout, parent, false);
		}
		// Both the name and the picture are set on every call, so a recycled row never keeps the
		// previous entry's content.
		GprsIns ins = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(ins.getName());
		// ImageLoader loads asynchronously, so the picture may appear after the row is already on
		// screen.
		ImageLoader.getInstance().displayImage(ins.getPic(), (ImageView) convertView.findViewById(R.id.iamgeview));
		return convertView;
	}
}
