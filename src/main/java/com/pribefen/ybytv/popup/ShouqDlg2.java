/*
 * Dialog for editing authorization entries (HShouq). Each entry is a header row that expands and
 * collapses. Its children are two checkbox rows, each tied to one bit of the entry's dataTypes
 * mask. The constructor stores a clone() of every passed entry in shouqList, builds the rows, and
 * wires child clicks to set or clear bits on those stored entries. Pressing OK hands shouqList to
 * onSelect, which a subclass overrides to receive the result. Both buttons close the dialog.
 */
package com.pribefen.ybytv.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.models.HShouq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShouqDlg2 extends Dialog implements OnClickListener {
	LinearLayout shouquan_item_layout;
	Context context;
	LinearLayout shouquan_item3;
	LinearLayout lv;
	private static final HashMap Integer = null;
	/**
	 * Holds the clone() of each passed entry. Child-row clicks edit these, and OK passes them to
	 * onSelect.
	 */
	List<HShouq> shouqList = new ArrayList<HShouq>();
	/**
	 * Child-row labels. Their count sets how many checkbox rows each entry gets, so with two
	 * labels only bits 8 and 4 are offered.
	 */
	List<String> shouqian = new ArrayList<String>();
	MyApplication application;

	@SuppressLint("NewApi")
	public ShouqDlg2(Context context, List<HShouq> shouqList) {
		super(context, R.style.dialog);
		this.context = context;
		application = (MyApplication) context.getApplicationContext();

		// Cloning keeps this list in the same order as the parameter, so index i refers to the
		// same entry in both lists below.
		for (HShouq shouq : shouqList) {
			this.shouqList.add(shouq.clone());
		}
		shouqian = new ArrayList<String>();
		shouqian.add("血压");
		shouqian.add("血糖");
		setContentView(R.layout.shouquan_xml1);
		setTitle(R.string.set_avatar_dgtitle);
		lv = (LinearLayout) findViewById(R.id.dg_shouq_lv);

		for (int i = 0; i < shouqList.size(); i++) {
			{
				shouquan_item_layout = (LinearLayout) LayoutInflater.from(
						getContext()).inflate(
						R.layout.shouquan_item_layout2, null);
				LinearLayout f_linear = (LinearLayout) shouquan_item_layout
						.findViewById(R.id.f_linear);
				TextView text_fname = (TextView) shouquan_item_layout
						.findViewById(R.id.text_fname);

				final LinearLayout itemq = (LinearLayout) shouquan_item_layout
						.findViewById(R.id.itemq);

				// An fId of 0 marks the signed-in user's own entry and shows the user's display
				// name; any other id shows fName. An exception here leaves the label unset and
				// building continues.
				try {
					if (shouqList.get(i).getfId() == 0) {
						text_fname
								.setText(application.user.getDisplayName() + "");
					} else {
						text_fname.setText(shouqList.get(i).getfName() + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				f_linear.setBackgroundResource(R.drawable.shouquan_da_item);

				// Final copies of the indexes and of the list let the click listeners below reach
				// the right entry after the loop has moved on.
				final int shouquan = i;
				// Points at the cloned list, so clicks never write to the entries passed in.
				final List<HShouq> shouqListChach = this.shouqList;
				for (int j = 0; j < shouqian.size(); j++) {
					shouquan_item3 = (LinearLayout) LayoutInflater.from(
							getContext()).inflate(R.layout.shouquan_item3, null);
					TextView dg_shouq_child_txt = (TextView) shouquan_item3
							.findViewById(R.id.dg_shouq_child_txt);
					dg_shouq_child_txt.setText(shouqian.get(j));
					shouquan_item3
							.setBackgroundResource(R.drawable.item_bg_);
					final int shouquanitem = j;

					final CheckBox dg_shouq_child_ck = (CheckBox) shouquan_item3
							.findViewById(R.id.dg_shouq_child_ck);
					// 每一项对应 dataTypes 中的一个位，按位设置勾选状态
					if (j == 0) {

						// Initial check state is read bit by bit, e.g. dataTypes 12 (binary 1100)
						// checks both rows, 8 checks only the first.
						if ((shouqList.get(i).getDataTypes() & 8) != 0) {
							dg_shouq_child_ck.setChecked(true);
						} else {
							dg_shouq_child_ck.setChecked(false);
						}

					} else if (j == 1) {
						if ((shouqList.get(i).getDataTypes() & 4) != 0) {
							dg_shouq_child_ck.setChecked(true);
						} else {
							dg_shouq_child_ck.setChecked(false);
						}
					} else if (j == 2) {
						if ((shouqList.get(i).getDataTypes() & 2) != 0) {
							dg_shouq_child_ck.setChecked(true);
						} else {
							dg_shouq_child_ck.setChecked(false);
						}
					} else if (j == 3) {
						if ((shouqList.get(i).getDataTypes() & 1) != 0) {
							dg_shouq_child_ck.setChecked(true);
						} else {
							dg_shouq_child_ck.setChecked(false);
						}
					}

					// The checkbox's current state decides the direction: an unchecked box is
					// checked and its bit is ORed in, a checked box is cleared and its bit masked
					// out. For example, dataTypes 12 with the second row clicked while checked
					// gives 12 & ~4 = 8.
					shouquan_item3.setOnClickListener(new View.OnClickListener() {
						// Recomputed on every click from the row index, so a stale value from an
						// earlier click is never reused.
						int dataType = 0;

						@Override
						public void onClick(View arg0) {
							final CheckBox dg_shouq_child_ck = (CheckBox) arg0.findViewById(R.id.dg_shouq_child_ck);
							if (shouquanitem == 0) {
								dataType = 0x08;
							} else if (shouquanitem == 1) {
								dataType = 0x04;
							}  else if (shouquanitem == 2) {
								dataType = 0x02;
							} else if (shouquanitem == 3) {
								dataType = 0x01;
							}
							// A row index with no bit mapping leaves dataType at 0, so the click
							// changes nothing.
							if (dataType != 0) {
								if (!dg_shouq_child_ck.isChecked()) {
									dg_shouq_child_ck.setChecked(true);
									shouqListChach.get(shouquan).setDataTypes(
											shouqListChach.get(shouquan)
													.getDataTypes()
													| dataType);

								} else {
									dg_shouq_child_ck.setChecked(false);
									shouqListChach.get(shouquan).setDataTypes(
											shouqListChach.get(shouquan)
													.getDataTypes()
													& ~dataType);
								}
							}

						}
					});
					
					// Adding at index j keeps child rows in label order.
					itemq.addView(shouquan_item3, j);
				}

				final ImageView image = (ImageView) shouquan_item_layout
						.findViewById(R.id.image);
				image.setBackgroundResource(R.drawable.arrow_down1);
				// The first entry starts expanded with an up arrow (0 is View.VISIBLE); all others
				// start with the down arrow.
				if (i == 0) {
					itemq.setVisibility(0);
					image.setBackgroundResource(R.drawable.arrow_up1);
				}
				// Clicking an entry's header toggles the visibility of its child rows and swaps
				// the arrow to match.
				f_linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						final ImageView image = (ImageView) arg0
								.findViewById(R.id.image);
						if (itemq.getVisibility() == View.VISIBLE) {
							itemq.setVisibility(View.GONE);
							image.setBackgroundResource(R.drawable.arrow_down1);
						} else {
							itemq.setVisibility(View.VISIBLE);
							image.setBackgroundResource(R.drawable.arrow_up1);
						}

					}
				});

				lv.addView(shouquan_item_layout, i);
			}

		}
		findViewById(R.id.dg_btn_cancel).setOnClickListener(this);
		findViewById(R.id.dg_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button click ends with dismiss(). OK first hands the edited list to onSelect.
		switch (v.getId()) {
		case R.id.dg_btn_cancel:
			dismiss();
			break;
		case R.id.dg_btn_ok:
			onSelect(shouqList);
			break;
		}
		dismiss();
	}

	/** 点击确定时回调，传入修改后的授权列表 */
	public void onSelect(List<HShouq> shouqList) {
	}

}
