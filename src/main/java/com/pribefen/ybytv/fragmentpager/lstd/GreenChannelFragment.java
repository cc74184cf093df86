/*
 * Shows one page of a paged screen inside a FrameLayout and swaps that frame's content when a
 * "backupsend" broadcast arrives. The first content comes from GreenChannelMainView, built from
 * the FuWuMode and index passed in the arguments. When the broadcast's "backUP" extra matches this
 * page's index, a BackView is popped from that index's stack in MedicalServiceActivity.backUp. It
 * is handed through the handler, which puts it in the frame. The receiver lives from onCreate to
 * onDestroy, and onStop reports the index to MedicalServiceActivity.handler.
 */
package com.pribefen.ybytv.fragmentpager.lstd;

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

/**
 * @Filename: GreenChannelFragment.java
 * @Description: 绿色通道
 */
public class GreenChannelFragment extends Fragment implements Handler.Callback {
	/**
	 * Public so other code can post BackView messages here; it is built in onCreate, so it is null
	 * until then.
	 */
	public  Handler       handler;
	FuWuMode              fw;
	LinearLayout linearview;
	LinearLayout hospitalView;
	LinearLayout serviceDetailsView;
	FrameLayout frame;
	/**
	 * Key for this page's stack in MedicalServiceActivity.backUp, and the value a broadcast's
	 * "backUP" extra must equal.
	 */
	int 				  index;
	/**
	 * The model and index travel in the argument bundle under "fuwu" and "index", so onCreate can
	 * read them back.
	 */
	public static GreenChannelFragment newInstance(FuWuMode cs,int index) {
		GreenChannelFragment newFragment = new GreenChannelFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("fuwu", cs);
		bundle.putInt("index", index);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new Handler(this);
		Bundle vegetable = getArguments();
		fw = (FuWuMode) vegetable.getSerializable("fuwu");
		index=vegetable.getInt("index");
		IntentFilter filter = new IntentFilter();
		filter.addAction("backupsend");
		// Registered here and unregistered in onDestroy, so the pair spans the fragment's whole
		// life.
		getActivity().registerReceiver(receiver, filter);

	}
	
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.e("GreenChannelFragment", "onCreateView");
		// The frame is built once and reused when the view is recreated, and a View can have only
		// one parent, so it is first removed from its old parent.
		if(frame==null){
		frame = new FrameLayout(getActivity());
	 linearview =(LinearLayout) GreenChannelMainView.newInstance().onCreateView(getActivity(), fw, index,frame);
		frame.addView(linearview);
		}else{
			ViewGroup parent = (ViewGroup) frame.getParent();
			if (parent != null) parent.removeView(frame);
		}
		return frame;
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Case 0 puts the popped view in the frame and focuses the child with the stored id;
			// if that id is not found, the exception is ignored.
			frame.removeAllViews();
			frame.addView(((BackView)msg.obj).getView());
			try {
				frame.findViewById(((BackView)msg.obj).getId()).requestFocus();
			} catch (Exception e) {
			}
			break;
		case 2:
			frame.removeAllViews();
			frame.addView(((BackView)msg.obj).getView());
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onDestroyView() {
		Log.e("GreenChannelFragment", "onDestroyView");
		super.onDestroyView();
		
	}
	@Override
	public void onDetach() {
		Log.e("GreenChannelFragment", "onDetach");
		super.onDetach();
	}
	@Override
	public void onPause() {
		Log.e("GreenChannelFragment", "onPause");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		Log.e("GreenChannelFragment", "onDestroy");
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public void onStop() {
		Log.e("GreenChannelFragment", "onStop");
		super.onStop();
		// Message 5 carries this page's index in arg1.
		MedicalServiceActivity.handler.obtainMessage(5,index,0).sendToTarget();
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int ind=intent.getIntExtra("backUP", -1);
			boolean jump=intent.getBooleanExtra("jump", true);
			// For example, a broadcast with backUP=2 reaches the page with index 2 and pops only
			// if that stack is not empty; with no extra, -1 matches no page with a non-negative
			// index.
			if(index==ind&&!MedicalServiceActivity.backUp.get(ind).empty()){
				// "jump" defaults to true, so the restored view gets focus unless the sender
				// passes false.
				if(jump){
					handler.obtainMessage(0,MedicalServiceActivity.backUp.get(ind).pop()).sendToTarget();
				}else{
					try {
						handler.obtainMessage(2,MedicalServiceActivity.backUp.get(ind).pop()).sendToTarget();
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				
					
				}
				
			
			}
		}
	};

	


}
