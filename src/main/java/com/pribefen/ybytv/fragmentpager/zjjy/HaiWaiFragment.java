/*
 * Hosts one page of the service list inside a FrameLayout that is kept across view re-creation,
 * with HaiWaiMainView building the first content. A "backupsend" broadcast whose "backUP" index
 * matches this page pops a saved BackView from MedicalServiceActivity.backUp and posts it to the
 * handler. The handler then swaps it into the frame, and restores focus for a "jump" back. The
 * receiver is registered in onCreate and unregistered in onDestroy, and onStop reports this page's
 * index to the activity as message 5.
 */
package com.pribefen.ybytv.fragmentpager.zjjy;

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
import android.widget.ListView;

import com.pribefen.ybytv.fragmentpager.MedicalServiceActivity;
import com.pribefen.ybytv.fragmentpager.mode.BackView;
import com.pribefen.ybytv.fragmentpager.mode.FuWuMode;

/*
 * 就医服务列表数据显示
 */
public class HaiWaiFragment extends Fragment implements Handler.Callback{
	

	FrameLayout healthExaminationView;
	
	LinearLayout healthLinear;
	
	HaiWaiMainView haiWaiMainView;
	
	ListView listview_doctor;
	
	FuWuMode fuWuMode;
	
	/**
	 * Built with this fragment as callback, so handleMessage runs the back-navigation swaps.
	 */
	public Handler handler;
	
	/**
	 * Page position from the arguments; it is matched against the broadcast index and keys this
	 * page's stack in MedicalServiceActivity.backUp.
	 */
	int index;
	
	/**
	 * Created once and returned on each onCreateView, so content swapped in by back navigation
	 * survives the view being re-created.
	 */
	FrameLayout frame;
	
	public HaiWaiFragment() {
	}

	public static HaiWaiFragment newInstance(FuWuMode cs,int index) {
		HaiWaiFragment newFragment = new HaiWaiFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("fuwu", cs);
		bundle.putInt("index", index);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		fuWuMode = (FuWuMode) bundle.getSerializable("fuwu");
		index = bundle.getInt("index");
		handler = new Handler(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("backupsend");
		getActivity().registerReceiver(receiver, filter);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Tells the activity, as message 5 with this page's index, that the page has stopped.
		MedicalServiceActivity.handler.obtainMessage(5, index, 0).sendToTarget();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.e("HealthExaminationFragment", "onCreateView");
		// Only the first call builds the content; later calls detach the kept frame from its old
		// parent, since a view can have only one parent.
		if(frame==null){
			frame = new FrameLayout(getActivity());
			haiWaiMainView = HaiWaiMainView.newInstance();
			healthLinear = (LinearLayout)haiWaiMainView.onCreateView(getActivity(),fuWuMode,index,frame);
			frame.addView(healthLinear);
		}else{
			ViewGroup parent = (ViewGroup)frame.getParent();
			if(parent!=null){
				parent.removeView(frame);
			}
		}
		return frame;
	}
	
	/**
	 * A missing "backUP" extra gives -1, and "jump" defaults to true.
	 */
	BroadcastReceiver  receiver = new BroadcastReceiver() {
		
		@Override
				public void onReceive(Context context, Intent intent) {
					int ind = intent.getIntExtra("backUP", -1);
					boolean jump = intent.getBooleanExtra("jump", true);
					// Acts only for this page and only when its back stack has an entry to pop.
					if (index == ind && !MedicalServiceActivity.backUp.get(ind).empty()) {
						if (jump) {
							if (MedicalServiceActivity.backUp.get(ind)!=null) {
								// With jump, the popped view is shown and focus returns to its
								// saved id (message 0); otherwise it is only shown (message 2).
								handler.obtainMessage(0,MedicalServiceActivity.backUp.get(ind).pop()).sendToTarget();
							}
						}else{
							try {
								if (MedicalServiceActivity.backUp.get(ind)!=null) {
									handler.obtainMessage(2,MedicalServiceActivity.backUp.get(ind).pop()).sendToTarget();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
				}
			};
	


	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			
			// Replaces the whole page with the popped view.
			frame.removeAllViews();
			frame.addView(((BackView)msg.obj).getView());
			try {
				// Refreshes the main view's list adapter so the list reflects current data.
				final int id = ((BackView)msg.obj).getId();
				haiWaiMainView.myDactorAdapter.notifyDataSetChanged();
				// Focus is requested on a later loop pass, after the new view has been added to
				// the frame.
				frame.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							(frame.findViewById(id)).requestFocus();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			
			frame.removeAllViews();
			frame.addView(((BackView)msg.obj).getView());

			break;
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, which does nothing here.
		return false;
	}
	
}
