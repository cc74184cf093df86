/*
 * Shows a titled dialog with two buttons and turns a tap into onSelect(0) for the camera button or
 * onSelect(1) for the local button.
 */
package com.pribefen.ybytv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pribefen.ybytv.R;

public class SelectAvatarDlg extends Dialog implements View.OnClickListener

{
	Button camera;
	Button local;

	public SelectAvatarDlg(Context context)
	{

		super(context);
		setContentView(R.layout.dg_selectavatar);
		setTitle(R.string.set_avatar_dgtitle);
		camera = (Button) findViewById(R.id.dg_selectavatar_camera);
		local = (Button) findViewById(R.id.dg_selectavatar_local);
		camera.setOnClickListener(this);
		local.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dg_selectavatar_camera:
			onSelect(0);
			break;
		case R.id.dg_selectavatar_local:
			onSelect(1);

			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Here it only dismisses. Code that needs the chosen index has to override it, and an override
	 * that skips super leaves the dialog open.
	 */
	public void onSelect(int position)
	{
		dismiss();
	}

}
