/*
 * Drop-down list of the current user's family members, read from MyApplication, plus an add entry.
 * Tapping a member stores it with user.setFamily and closes the list; tapping add calls back(true)
 * and closes. Every dismiss calls back(false) first, so add produces back(true) then back(false),
 * and any other close produces only back(false). D-pad left or right on the add entry or on any
 * row closes the list. showAsDropDown with offsets reloads the list and enlarges the scroll area
 * when there are five or more members.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.utils.ViewUitl;

import java.util.List;

public abstract class PPselectFamily extends PopupWindow implements
		OnClickListener {

	Activity context;
	View add;
	View pp_select_layout;
	View my_scrollv;
	List<UserFamily> data;
	MyApplication application;
	ADP adp;

	public PPselectFamily(Activity context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.pp_selectfamily, null);
		setContentView(view);
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		Drawable d = new BitmapDrawable();
		setBackgroundDrawable(d);
		// context must be an Activity whose application is MyApplication; the list read here is
		// read again on each showAsDropDown with offsets.
		application = (MyApplication) context.getApplication();
		data = application.user.getFamilyList();
		init(view);
	}

	void init(View view) {
		ListView lv = (ListView) view.findViewById(R.id.pp_selectfamily_lv);
		add = view.findViewById(R.id.pp_selectfamily_add);
		pp_select_layout = view.findViewById(R.id.pp_select_layout);
		// add must be found before addlistener runs, because the listener is attached to it.
		addlistener();
		add.setOnClickListener(this);
		my_scrollv = view.findViewById(R.id.my_scrollv);
		adp = new ADP();
		lv.setAdapter(adp);
		// Lets focus go to views inside rows, so each row's click and key listeners receive D-pad
		// input.
		lv.setItemsCanFocus(true);
	}

	void addlistener() {

		add.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					dismiss();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					System.out.println("keyCode==KeyEvent.KEYCODE_DPAD_LEFT");
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	class ADP extends BaseAdapter {
		/**
		 * Holds only the row view from the most recent getView call; listeners are bound to each
		 * row inside getView.
		 */
		View item;

		@Override
		public int getCount() {
			// A null family list shows as empty.
			return data == null ? 0 : data.size();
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
				final ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pp_selectfamily_item, null);
			}
			item = convertView.findViewById(R.id.pp_selectfamily_item);
			TextView txt = (TextView) convertView
					.findViewById(R.id.pp_selectfamily_item_txt);

			// Entries with fId 0 get the btn_jiaren string appended to their name.
			if (data.get(position).getfId() == 0) {
				String str = data.get(position).getfName()
						+ context.getResources().getString(R.string.btn_jiaren);
				txt.setText("" + str);
			} else {
				txt.setText("" + data.get(position).getfName());
			}

			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the position this row was last bound to, since the listener is set
					// again on each getView.
					application.user.setFamily(data.get(position));
					dismiss();
				}
			});

			item.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Left and right close the list on key-down and key-up; other keys return
					// false.
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						dismiss();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						dismiss();
						return true;
					}
					return false;
				}
			});

			return convertView;
		}

	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		data = application.user.getFamilyList();
		// Five or more members set the scroll area to 400 dp, converted through ViewUitl.dip2px;
		// with fewer, the layout height is left as it is.
		if (data.size() >= 5) {
			ViewGroup.LayoutParams p = my_scrollv.getLayoutParams();
			p.height = ViewUitl.dip2px(context, 400);
		}
		// Refreshes the rows from the reloaded list before the window appears.
		adp.notifyDataSetChanged();
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pp_selectfamily_add:
			back(true);
			break;
		}
		dismiss();

	}

	@Override
	public void dismiss() {
		back(false);
		super.dismiss();
	}

	public abstract void back(boolean isAdd);
}
