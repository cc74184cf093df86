/*
 * Shows, in a dialog, one expandable group per HShouq passed in, each with four check-box children
 * that stand for the bits 8, 4, 2 and 1 of that entry's data types. The constructor fills
 * shouqList with a clone of each entry, builds the ShouqAdapter over it and wires the buttons.
 * Clicking a child flips one bit in shouqList and redraws the list. Cancel only dismisses, while
 * OK hands shouqList to onSelect, which by default only dismisses and which callers can override
 * to act on the edited list. The selection listener and getGroupView share positionChace, count
 * and expandedGroups to decide which group row is highlighted.
 */
package com.pribefen.ybytv.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.BaseDataM;
import com.pribefen.ybytv.models.HShouq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShouqDlg extends Dialog implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {

	@SuppressLint("NewApi")
	public ShouqDlg(Context context, List<HShouq> ls) {
		super(context, R.style.dialog);
		this.context = context;
		this.application = (MyApplication) context.getApplicationContext();
		for (HShouq s : ls) {
			// Entries are clone()d into this dialog's own list, which is what the check boxes
			// change and what onSelect receives.
			shouqList.add(s.clone());
		}

		setContentView(R.layout.dg_shouq);

		setTitle(R.string.set_avatar_dgtitle);
		listView = (ExpandableListView) findViewById(R.id.dg_shouq_lv);
		// Selection reports a flat position over the visible group and child rows. It is kept in
		// positionChace so getGroupView can pick the highlighted group, and count is reset because
		// getGroupView recomputes it.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View item, int selectedItemPosition, long selectedId) {
				positionChace = selectedItemPosition;
				longid = selectedId;
				adapter.notifyDataSetChanged();
				count = 0;
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		adapter = new ShouqAdapter();
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);
		try {	
			listView.expandGroup(0, true);
		} catch(Exception e) {
			// ignored, e.g. when there is no group to expand
		}
		findViewById(R.id.dg_btn_cancel).setOnClickListener(this);
		findViewById(R.id.dg_btn_ok).setOnClickListener(this);
	}

	MyApplication application;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dg_btn_cancel:
			dismiss();
			break;
		case R.id.dg_btn_ok:
			// OK does not dismiss here; onSelect does, so an override that calls super still
			// closes the dialog.
			onSelect(shouqList);
			break;
		}
	}

	ShouqAdapter adapter;
	List<HShouq> shouqList = new ArrayList<HShouq>();
	long longid = Long.MAX_VALUE;
	private static final HashMap Integer = null;
	/**
	 * Keys are the group positions last drawn as expanded; getGroupView adds and removes them and
	 * reads only the keys.
	 */
	HashMap<Integer, Boolean> expandedGroups = new HashMap<Integer, Boolean>();

	int positionChace;
	/**
	 * The default action is only to close; overrides receive the edited list and call super to
	 * close.
	 */
	public void onSelect(List<HShouq> shouqList) {
		dismiss();
	}
	int count;

	ExpandableListView listView;
	Context context;

	class ShouqAdapter extends BaseExpandableListAdapter {

		@Override
	
		public int getGroupCount() {
			return shouqList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly four children, one per bit 8, 4, 2 and 1, in the order that
			// getChildView and onChildClick both use.
			return 4;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {

			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return super.areAllItemsEnabled();
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return super.getChildType(groupPosition, childPosition);
		}

		@Override
		public int getChildTypeCount() {
			return super.getChildTypeCount();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.dg_shouq_group_item, null);
			}
			TextView txt = (TextView) convertView
					.findViewById(R.id.dg_shouq_group_txt);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			// count ends as the number of groups before this one that were expanded when last
			// drawn, and each of them is taken to add four child rows to the flat position. For
			// example, with group 0 expanded and positionChace 5, drawing group 1 gives count 1
			// and 5 - 4 = 1, so group 1 is highlighted.
			count = 0;
			Iterator<?> iter = expandedGroups.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				int val = (Integer) entry.getKey();
				if (val < groupPosition) {
					count++;
				}
			}
			if (positionChace - count * 4 == groupPosition) {
				txt.setTextColor(0xffffffff);
				convertView.setBackgroundColor(0xff65CAE3);
			} else {
				txt.setTextColor(0xffffffff);
				convertView.setBackgroundResource(R.drawable.boxline02);
			}
			// The map is updated after the count, so this group's state only affects later groups
			// that are drawn.
			if (isExpanded) {
				image.setBackgroundResource(R.drawable.arrow_up1);
				expandedGroups.put(groupPosition, isExpanded);
			} else {
				image.setBackgroundResource(R.drawable.arrow_down1);
				expandedGroups.remove(groupPosition);
			}
			try {
				// An fId of 0 shows the signed-in user's display name rather than fName. Any
				// exception here is only printed, so the row is still returned.
				if (shouqList.get(groupPosition).getfId() == 0) {
					txt.setText(application.user.getDisplayName()
							+ "");
				} else {
					txt.setText(shouqList.get(groupPosition).getfName() + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new view is inflated on each call rather than reusing convertView, so no check
			// state carries over from a recycled row.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.dg_shouq_child_item, null);
			TextView txt = (TextView) convertView
					.findViewById(R.id.dg_shouq_child_txt);
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.dg_shouq_child_ck);
			if (childPosition == 0) {
				txt.setText(BaseDataM.getDataTypeName(8));
			} else if (childPosition == 1) {
				txt.setText(BaseDataM.getDataTypeName(4));
			} else if (childPosition == 2) {
				txt.setText(BaseDataM.getDataTypeName(2));
			} else if (childPosition == 3) {
				txt.setText(BaseDataM.getDataTypeName(1));
			}
			// Each check box shows whether its bit is set in the group's data types; for example,
			// 10 (8 | 2) checks children 0 and 2.
			if (shouqList.size() != 0) {
				if (childPosition == 0) {
					if (((shouqList.get(groupPosition).getDataTypes() & 8) != 0)) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				} else if (childPosition == 1) {
					if ((shouqList.get(groupPosition).getDataTypes() & 4) != 0) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				} else if (childPosition == 2) {
					if ((shouqList.get(groupPosition).getDataTypes() & 2) != 0) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				} else if (childPosition == 3) {
					if ((shouqList.get(groupPosition).getDataTypes() & 1) != 0) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				}
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The check box still shows the state from before the click, so unchecked means set the
		// bit and checked means clear it. For example, data types 1 with an unchecked child 1
		// clicked gives 1 | 4 = 5.
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.dg_shouq_child_ck);
		int dataType = 0;
		switch (childPosition) {
		case 0:
			dataType = 8;
			break;
		case 1:
			dataType = 4;
			break;
		case 2:
			dataType = 2;
			break;
		case 3:
			dataType = 1;
			break;
		default:
			break;
		}
		// toggle the data type bit of the clicked child
		if (dataType != 0) {
			if (!checkBox.isChecked()) {
				shouqList.get(groupPosition)
						.setDataTypes(
								shouqList.get(groupPosition).getDataTypes()
										| dataType);
			} else {
				shouqList.get(groupPosition).setDataTypes(
						shouqList.get(groupPosition).getDataTypes()
								& ~dataType);
			}
			// Redrawing makes getChildView read the new bits, so the box changes through the data
			// rather than by toggling it directly.
			adapter.notifyDataSetChanged();
		}
		// Returning false leaves the click unconsumed for the list view.
		return false;
	}

}
