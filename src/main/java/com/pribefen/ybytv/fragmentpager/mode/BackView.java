package com.pribefen.ybytv.fragmentpager.mode;

import android.view.View;

// One entry of a page's back stack: the page view to put back and the id of the view to focus.
public class BackView {
	private View view;
	private int id;

	public BackView(View view, int id) {
		this.view = view;
		this.id = id;
	}

	public View getView() {
		return view;
	}

	public int getId() {
		return id;
	}
}
