/*
 * Dialog for a search that found nothing. Its title is set only for bleType 2 or 3. One button
 * closes the dialog, and the other opens DrivesInfoActivity for the same type.
 */
package com.pribefen.ybytv.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pribefen.ybytv.R;

/**
 * 搜索设备Dlg--没有数据的时候
 */
public class SelectBleDlg_first_noData extends Dialog implements View.OnClickListener {
	int bleType;

	public SelectBleDlg_first_noData(Context context, int bleType) {
		super(context, R.style.dialog);
		this.bleType = bleType;
		setContentView(R.layout.selectbledlg_first_nodata);
		findViewById(R.id.ble_research).setOnClickListener(this);
		findViewById(R.id.ble_goumai).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		if (bleType == 2) {
			title.setText(R.string.ble_selecttitle_44);
		} else if (bleType == 3) {
			title.setText(R.string.ble_selecttitle_4);
		}
	}

	@Override
	public void show() {
		super.show();

	}

	public void back(boolean isRearch) {

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ble_research:
			// back is empty here, so this button only closes the dialog.
			back(true);
			dismiss();
			break;
		case R.id.ble_goumai:
			// Starts DrivesInfoActivity with showMore=true and, for type 2 or 3, a bleModelId
			// equal to the type; other types send no id. This dialog stays open.
			Intent intent = new Intent(getContext(), DrivesInfoActivity.class);
			intent.putExtra("showMore", true);
			if (bleType == 2) {// 血糖
				intent.putExtra("bleModelId", 2);
			} else if (bleType == 3) {// 血压
				intent.putExtra("bleModelId", 3);
			}
			getContext().startActivity(intent);
			break;
		}
	}
}
