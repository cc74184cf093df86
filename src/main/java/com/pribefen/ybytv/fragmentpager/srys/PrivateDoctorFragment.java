/*
 * Shows one tab's private-doctor page in a frame view that is built once and reused when the view
 * is recreated. A backupsend broadcast naming this tab's index pops the top saved BackView from
 * the activity's shared backUp stack for that index and hands it to the handler. The handler swaps
 * that view into the frame and, for message 0, also refreshes the doctor list and restores focus
 * to the saved view id. On stop it reports its index to the activity's handler.
 */
package com.pribefen.ybytv.fragmentpager.srys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.fragmentpager.mode.BackView;
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;

public class PrivateDoctorFragment extends Fragment implements Handler.Callback {
	FrameLayout frame;
	FuWuMode fw;
	LinearLayout linearview;
	PrivateDoctormainView privateDoctormainView;
	int index;
	
	Handler handler;
	/**
	 * onCreate reads the fuwu and index keys from these arguments, so the fragment should be
	 * created through this method.
	 */
	public static PrivateDoctorFragment newInstance(FuWuMode cs, int index) {
		PrivateDoctorFragment newFragment = new PrivateDoctorFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("fuwu", cs);
		bundle.putInt("index", index);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * Acts only when the backUP extra equals this fragment's index and that stack is not empty; a
	 * missing jump extra counts as true. Example: with index 2, a broadcast with backUP 2 and jump
	 * false pops the top of stack 2 and sends message 2, which swaps the view without restoring
	 * focus.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context con, Intent arg1) {
			int ind = arg1.getIntExtra("backUP", -1);
			boolean jump = arg1.getBooleanExtra("jump", true);
			if (index == ind && !MedicalServiceActivity.backUp.get(ind).empty()) {
				if (jump)
					handler.obtainMessage(0,
							MedicalServiceActivity.backUp.get(ind).pop())
							.sendToTarget();
				else
					handler.obtainMessage(2,
							MedicalServiceActivity.backUp.get(ind).pop())
							.sendToTarget();
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		fw = (FuWuMode) bundle.getSerializable("fuwu");
		index = bundle.getInt("index");
		IntentFilter filter = new IntentFilter();
		filter.addAction("backupsend");
		// Registered here and unregistered in onDestroy, so the receiver stays live for the whole
		// fragment lifetime, not only while its view exists.
		getActivity().registerReceiver(receiver, filter);

		handler = new Handler(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Sends message 5 to the activity's static handler, with this fragment's index as arg1.
		MedicalServiceActivity.handler.obtainMessage(5, index, 0).sendToTarget();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("PrivateDoctorFragment", "onCreateView");
		// The frame is built once and reused. It is detached from its old parent first because a
		// view can't join a new parent while still attached.
		if (frame == null) {
			frame = new FrameLayout(getActivity());
			privateDoctormainView = PrivateDoctormainView.newInstance();
			linearview = privateDoctormainView.onCreateView(getActivity(), fw,
					index, frame);
			frame.addView(linearview);
		} else if (frame.getParent() != null) {
			((ViewGroup) frame.getParent()).removeView(frame);
		}
		return frame;
	}

	@Override
	public boolean handleMessage(Message msg) {// 监听返回的Msg（回触发）
		switch (msg.what) {
		case 0:
			frame.removeAllViews();
			frame.addView(((BackView) msg.obj).getView());
			try {
				final int id = ((BackView) msg.obj).getId();
				// 刷新被关注数据
				privateDoctormainView.myDactorAdapter.notifyDataSetChanged();
				// A zero delay still defers the focus request to a later pass of the main loop,
				// after this message has been handled.
				frame.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							frame.findViewById(id).requestFocus();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0);

			} catch (Exception e) {
			}
			break;
		case 2:
			frame.removeAllViews();
			frame.addView(((BackView) msg.obj).getView());
			break;
		}

		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

}
