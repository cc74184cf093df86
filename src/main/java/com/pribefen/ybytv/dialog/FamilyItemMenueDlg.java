/*
 * Offers view, edit and delete actions for one family member entry and reports the choice through
 * onSelect with codes 1, 2 and 3; cancel only closes the dialog. An id of 0 hides edit and delete
 * along with their dividers, so only view and cancel remain.
 */
package com.pribefen.ybytv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pribefen.ybytv.R;

/**
 * 家人选择编辑和查看 
 *
 */
public class FamilyItemMenueDlg extends Dialog implements View.OnClickListener {
	View v_chakan,v_update,v_delete,v_cancel;
	long fId;
	public FamilyItemMenueDlg(Context context,long fId) {
		super(context, R.style.dialog);
		setContentView(R.layout.dg_familyitemmenue);
		this.fId=fId;
		v_chakan=findViewById(R.id.family_chakan);
		v_update=findViewById(R.id.family_update);
		v_delete=findViewById(R.id.family_delete);
		v_cancel=findViewById(R.id.cancle);
		v_chakan.setOnClickListener(this);
		v_update.setOnClickListener(this);
		v_delete.setOnClickListener(this);
		v_cancel.setOnClickListener(this);
		if(fId==0){
			v_delete.setVisibility(View.GONE);
			v_update.setVisibility(View.GONE);
			this.findViewById(R.id.devider1).setVisibility(View.GONE);
			this.findViewById(R.id.devider2).setVisibility(View.GONE);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family_chakan:
			onSelect(1);
			break;
		case R.id.family_update:
			onSelect(2);
			break;
		case R.id.family_delete:
			onSelect(3);
			break;
		case R.id.cancle:
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * 返回对应行为1查看2修改3删除 
	 * @param position
	 */
	public void onSelect(int position){
		// The base version ignores the code and only closes the dialog. An override that wants the
		// choice must call dismiss or super itself for the dialog to close.
		dismiss();
	}
}
