/*
 * Drop-down list of departments that sends the selection back to a subclass through onBack. The
 * constructor loads the list from Constant.getDpm when isHaveAll is true and from
 * Constant.getDpmNoAll otherwise, then binds it to a ListView that shows each name. Picking a row
 * calls onBack with that Depart and then dismisses. Every dismiss calls onBack(null), so a pick
 * yields the Depart followed by null, and closing without a pick yields only null.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribefen.ybytv.R;
import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.models.Depart;

import java.util.List;

/**
 * 选择科室
 * 
 */
public abstract class PPSelectDepart extends PopupWindow implements OnItemClickListener {

	Activity context;
	List<Depart> data;

	public PPSelectDepart(Activity context, boolean isHaveAll) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pp_listview, null);
		setContentView(view);
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		Drawable d = new BitmapDrawable();
		setBackgroundDrawable(d);

		ListView lv = (ListView) view.findViewById(R.id.pp_list_lv);
		if (isHaveAll) {
			data = Constant.getDpm(context);
		} else {
			data = Constant.getDpmNoAll(context);
		}
		ADP adp = new ADP();
		lv.setAdapter(adp);
		lv.setOnItemClickListener(this);

	}

	/**
	 * Rows are read from data by position; getItem returns null and getItemId returns 0, so
	 * onItemClick indexes data itself.
	 */
	class ADP extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView and inflates only when none is given; the text is set again on
			// every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pp_listview_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.pp_list_lv_item_txt);
			name.setText(data.get(position).getName());

			return convertView;
		}

	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {

		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void dismiss() {
		// Runs after every close, including outside touches and the close at the end of
		// onItemClick, so subclasses must accept null.
		super.dismiss();
		onBack(null);
	}

	public abstract void onBack(Depart depart);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// onBack receives the Depart before dismiss sends null.
		onBack(data.get(position));
		dismiss();

	}
}
