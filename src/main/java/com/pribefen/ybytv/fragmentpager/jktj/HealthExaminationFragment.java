/*
 * Hosts a health-examination view built by HealthExaminationMainView inside a FrameLayout that
 * survives view recreation. It swaps that content for saved BackView objects popped from
 * MedicalServiceActivity.backUp for this fragment's index. A "backupsend" broadcast names a target
 * index and a jump flag; a matching index with a non-empty stack sends the popped view to handler
 * as message 0 (swap and restore focus) or 2 (swap only). The receiver is registered in onCreate
 * and removed in onDestroy, and onStop sends message 5 with the index to
 * MedicalServiceActivity.handler.
 */
package com.pribefen.ybytv.fragmentpager.jktj;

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

public class HealthExaminationFragment extends Fragment implements Handler.Callback{

    ListView listview_doctor;

    public Handler handler;
    FuWuMode fw;
    FrameLayout frame;
    int index;
    HealthExaminationMainView healthExaminationMainView;
    FrameLayout healthExaminationView;
    LinearLayout healthLinear;

    /**
     * onCreate reads "fuwu" and "index" from the arguments, so the fragment has to be made through
     * this method or getArguments() returns null there.
     */
    public static HealthExaminationFragment newInstance(FuWuMode cs, int index) {
        HealthExaminationFragment newFragment = new HealthExaminationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fuwu", cs);
        bundle.putInt("index", index);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        //得到传入的值
        fw = (FuWuMode) args.getSerializable("fuwu");
        index = args.getInt("index");
        // Created in onCreate on the main thread, so messages from the receiver are handled there
        // by handleMessage.
        handler = new Handler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("backupsend");
        // Registered on the hosting activity and removed in onDestroy; the fragment must be
        // attached here for getActivity() to be non-null.
        getActivity().registerReceiver(receiver,filter);
    }
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "backUP" extra gives -1; a missing "jump" extra defaults to true, so the
            // swap then also restores focus.
            int ind = intent.getIntExtra("backUP",-1);
            boolean jump = intent.getBooleanExtra("jump",true);
            // The index is checked first so only this fragment's stack is touched, and an empty
            // stack is skipped so pop() does not throw EmptyStackException.
            if(index==ind&&!MedicalServiceActivity.backUp.get(ind).empty()){
                if(jump){
                    handler.obtainMessage(0,MedicalServiceActivity.backUp.get(ind).pop()).sendToTarget();
                }else{
                    try {
                        handler.obtainMessage(2, MedicalServiceActivity.backUp.get(ind).pop()).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Passes this fragment's index as arg1 of message 5.
        MedicalServiceActivity.handler.obtainMessage(5,index,0).sendToTarget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("HealthExaminationFragment", "onCreateView");
        // The frame is built once and returned on later calls. On reuse it is first detached,
        // because Android rejects a view that still has a parent. Only the frame itself is removed
        // from that parent.
        if(frame==null) {
            frame = new FrameLayout(getActivity());
            healthExaminationMainView = HealthExaminationMainView.newInstance();
            // The main view builds its LinearLayout with the frame passed in, and the frame then
            // holds it as its only child.
            healthLinear = (LinearLayout) healthExaminationMainView.onCreateView(getActivity(), fw, index,frame);
            frame.addView(healthLinear);
        }else {
            ViewGroup parent = (ViewGroup) frame.getParent();
            if (parent != null) {
                parent.removeView(frame);
            }
        }
        return frame;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                // The static healthExaminationView is cleared before the frame's content is
                // replaced with the popped view.
                HealthExaminationMainView.healthExaminationView=null;
                frame.removeAllViews();//清空view
                frame.addView(((BackView)msg.obj).getView());//加载view
                try {
                    // The saved id is read before posting; the zero-delay post queues the focus
                    // request behind this message, so it runs after the new view is in the frame.
                    int id=((BackView)msg.obj).getId();
                    // A failure here, such as a null adapter, is caught and printed and also skips
                    // the focus request below.
                    healthExaminationMainView.myDactorAdapter.notifyDataSetChanged();
                    frame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // If no view with that id exists, findViewById returns null and
                                // the resulting exception is caught and printed.
                                frame.findViewById(id).requestFocus();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // Same swap as message 0 but without refreshing the adapter or moving focus.
                HealthExaminationMainView.healthExaminationView=null;
                frame.removeAllViews();//清空view
                frame.addView(((BackView)msg.obj).getView());//加载view
                break;


        }
        // Returning false lets the Handler also run its own handleMessage, which is not overridden
        // here, so nothing more happens.
        return false;
    }
}
