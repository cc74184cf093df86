/*
 * Dialog subclass that takes its title in the constructor, is cancelable, and keeps the Context in
 * a field.
 */
package com.pribefen.ybytv.device;

import android.app.Dialog;
import android.content.Context;

public class Dlg extends Dialog {

	Context context;

	public Dlg(Context context,String title) {
		super(context);
		this.context = context;
		setTitle(title);
		setCancelable(true);
	}

}
