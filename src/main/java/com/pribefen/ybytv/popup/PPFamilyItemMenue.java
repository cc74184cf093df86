/*
 * A small drop-down menu for one family entry that reports the chosen action to a subclass and
 * then closes: onBack(1) for the chakan view, onBack(2) for update and onBack(3) for delete. When
 * fId is 0, only the chakan entry is shown and both dividers are hidden. showAsDropDown centers
 * the menu horizontally on its anchor and shifts it up.
 */
package com.pribefen.ybytv.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribefen.ybytv.R;

public abstract class PPFamilyItemMenue extends PopupWindow implements
		OnClickListener {

	View v_chakan;
	View v_update;
	View v_delete;
	View view;
	long fId;
	Activity context;

	public PPFamilyItemMenue(Activity context, long fId) {
		this.context = context;
		this.fId = fId;
		view = LayoutInflater.from(context).inflate(
				R.layout.pp_familyitemmenue, null);
		setContentView(view);
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		Drawable d = new BitmapDrawable();
		setBackgroundDrawable(d);
		initView(view);
	}

	void initView(View contentView) {
		v_chakan = contentView.findViewById(R.id.family_chakan);
		v_update = contentView.findViewById(R.id.family_update);
		v_delete = contentView.findViewById(R.id.family_delete);
		v_chakan.setOnClickListener(this);
		v_update.setOnClickListener(this);
		v_delete.setOnClickListener(this);
		// fId 0 hides update, delete and both dividers, leaving only chakan.
		if (fId == 0) {
			v_delete.setVisibility(View.GONE);
			v_update.setVisibility(View.GONE);
			contentView.findViewById(R.id.devider1).setVisibility(View.GONE);
			contentView.findViewById(R.id.devider2).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.family_chakan:
			onBack(1);
			break;
		case R.id.family_update:
			onBack(2);
			break;
		case R.id.family_delete:
			onBack(3);
			break;
		}
		// Dismisses after any click, even on an id not listed above.
		dismiss();

	}

	public abstract void onBack(int type);

	@Override
	public void showAsDropDown(View anchor) {
		// measure(0, 0) uses UNSPECIFIED specs, giving the menu's natural size before it is shown.
		view.measure(0, 0);
		int parentHeight = anchor.getHeight() + anchor.getPaddingTop()
				+ anchor.getPaddingBottom();
		int subHeight = view.getMeasuredHeight();

		int height = parentHeight + subHeight;
		// Example: anchor 300 wide and 100 high with 10 px top and bottom padding, menu 160 by 80.
		// The x offset is (300-160)/2 = 70, the height is 120+80 = 200, and so the y offset is
		// -100.
		int width = (anchor.getWidth() - view.getMeasuredWidth()) / 2;
		super.showAsDropDown(anchor, width, -height / 2);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
