/*
 * Runs as an unbound Android service that builds a USBLEHelper, registers itself as its listener
 * and starts a worker loop that keeps enumerating the USB device and, while USBLEHelper.step is
 * below step_Inited, calls init and waits for it. onDestroy unregisters, stops the loop and
 * destroys the helper, and the listener callbacks do nothing.
 */
package com.alroRo;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class USBLEService extends Service implements USBLEListener {
    private static final String TAG = "USB_HOST";
    USBLEThread uSBLEThread;
    USBLEHelper usbleHelper;
    /**
     * With no looper argument the Handler uses the looper of the thread constructing the service;
     * what 1 shows msg.obj as a short Toast, a null obj shows "null", and other codes are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(getApplicationContext(),msg.obj+"",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("===","onBind");
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG,"onCreate");
        super.onCreate();
        usbleHelper = new USBLEHelper(this);
        usbleHelper.addUsbleListener(this);
        if (uSBLEThread!=null){
            uSBLEThread.Destory();
        }
        uSBLEThread = new USBLEThread();
        uSBLEThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy");
        usbleHelper.removeUsbleListener(this);
        // Destory only clears the flag, so the worker exits when it next tests the loop condition,
        // which can be after its current sleep of up to 5 s.
        uSBLEThread.Destory();
        usbleHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onInitEvent(boolean isSuccess, String errCode) {

    }

    @Override
    public void onDeviceFind(USBLEDevice bleDevice) {

    }

    @Override
    public void onScanEvent(int eventCode) {

    }

    @Override
    public void onConnectEvent(boolean isConnected, USBLEDevice conectedDevice) {

    }

    @Override
    public void onDataBack(byte[] data, USBLEDevice device) {

    }


    /**
     * Each cycle enumerates the USB device, runs setup while step is below step_Inited, then pauses 5 s.
     */
    class USBLEThread extends Thread{
        /**
         * volatile so the loop sees a flag cleared by Destory from another thread.
         */
        volatile boolean isRuning = true;
        public void Destory(){
            isRuning = false;
        }

        @Override
        public void run() {
            while(isRuning) {
                // try enumerating the USB device up to twice
                int repet = 2;
                do {
                    if (usbleHelper.enumerateDevice()) {
                        break;
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) { }
                    }
                }while(--repet!=0);
                // After two failures the do-while leaves repet at 0, while a success breaks with
                // it still 1 or 2; on failure the helper is destroyed and continue skips the 5 s
                // pause, so the next attempt follows after about 1 s.
                if (repet==0){
                    usbleHelper.destroy();
                    continue;
                }
                if (USBLEHelper.step<USBLEHelper.step_Inited){
                    // When step is step_getPermission, init is skipped but the wait below still runs.
                    if (USBLEHelper.step!=USBLEHelper.step_getPermission) {//setup ble
                        usbleHelper.init();
                    }
                    // Wait up to 10 × 500 ms = 5 s for step to reach step_Inited.
                    repet = 10;
                    while (repet > 0 && USBLEHelper.step<USBLEHelper.step_Inited) {
                        repet--;
                        try { Thread.sleep(500); } catch (InterruptedException e) { }
                    }
                }
                try { Thread.sleep(5000); } catch (InterruptedException e) { }
            }
        }
    }
}
