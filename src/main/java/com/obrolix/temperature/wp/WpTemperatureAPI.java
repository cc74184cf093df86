/*
 * Drives a thermometer over USBLEHelper: connect registers this object, sets the read and write
 * characteristic bytes and notification mode, and starts the link, after which the helper delivers
 * onConnectEvent and onDataBack. A successful connect event builds a MyBLEDevice with model 13 and
 * publishes the object as BlesConfig.API_Temperature. Each data frame goes to prease, which
 * decodes a temperature and hands it to the listener. prease does not disconnect, so frames keep
 * being decoded until disConnect unregisters the object and clears that global.
 */
package com.obrolix.temperature.wp;

import android.content.Context;
import android.util.Log;

import com.alroRo.USBLEDevice;
import com.alroRo.USBLEHelper;
import com.alroRo.USBLEListener;
import com.alroRo.Util;
import com.obrolix.BlesConfig;
import com.obrolix.temperature.BlesListener;
import com.obrolix.temperature.DataAdapter;
import com.obrolix.temperature.IAPI;
import com.pribefen.ybytv.models.MyBLEDevice;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * 
 * @ClassName: WpTemperatureAPI
 */
public class WpTemperatureAPI implements USBLEListener, IAPI {

    private BlesListener listener;
    private USBLEDevice usbleDevice;
    private MyBLEDevice device;
    private static WpTemperatureAPI instance;

    public WpTemperatureAPI() {
        FUNS.add(IAPI.FUN_SET_TIME);

        // The static instance holds the newest object; the previous one is unregistered so it
        // stops receiving helper callbacks.
        if (instance != null && USBLEHelper.getInstance() != null) {
            USBLEHelper.getInstance().removeUsbleListener(instance);
        }
        instance = this;
    }

    @Override
    public MyBLEDevice getDevice() {
        return device;
    }

    @Override
    public void connect(USBLEDevice usbleDevice, Context context,
            BlesListener listener) {
        this.usbleDevice = usbleDevice;
        this.listener = listener;
        if (USBLEHelper.getInstance() == null) {
            // Without a helper the listener is answered at once with a null device, so listener
            // must not be null here.
            this.listener.onConnectBack(null, true);
        } else {
            // Registered before ConnectBle so the connect event raised by the helper reaches
            // onConnectEvent.
            USBLEHelper.getInstance().addUsbleListener(this);
            byte[] writeUuid = { 0x00, 0x02 };
            usbleDevice.setUuidWrite(writeUuid);
            byte[] readUuid = { 0x2a, 0x1c };
            usbleDevice.setUuidRead(readUuid);
            usbleDevice
                    .setNOTIFICATION_INDICATION((byte) 2);
            USBLEHelper.getInstance().ConnectBle(usbleDevice);
        }
    }

    @Override
    public void setListener(BlesListener listener) {
        this.listener = listener;
    }

    @Override
    public void disConnect() {

        try {
            if (USBLEHelper.getInstance() != null) {
                // Removes the object in the static field, the newest constructed one, which may
                // differ from this.
                USBLEHelper.getInstance().removeUsbleListener(instance);
            }
            listener = null;
            BlesConfig.API_Temperature = null;
        } catch (Exception e) {
            Log.e("WpTemperatureAPI", e.getMessage() + "");
        }
    }

    @Override
    public int getSaveDay() {
        return 10;
    }

    @Override
    public DataAdapter prease(byte[] data) {
        DataAdapter dataAdapter = new DataAdapter();
        if (data == null) {
            dataAdapter.isSuccess = false;
        } else {
            System.out.println("data==" + Arrays.toString(data));
            // Only frames starting with 0x04 produce a reading, and such a frame needs at least 3
            // bytes; others return the adapter with isSuccess false and no callback.
            if (data[0] == 0x04) {
                int l = data[1];
                if (l < 0) {
                    l = l & 0xff;
                }
                int r = data[2];
                if (r < 0) {
                    r = r & 0xff;
                }

                // Bytes 1 and 2 form an unsigned little-endian value in hundredths: for 0x6A and
                // 0x0E, 14 * 256 + 106 = 3690, giving 36.90.
                float numb = (float) (((r << 8) | l) & 0xffffff) / 100F;

                // US symbols force a dot as separator, which Float.parseFloat below needs; 36.90
                // formats as 36.9.
                DecimalFormat fnum = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));// 保留一位小数
                String dd = fnum.format(numb);
                dataAdapter.isSuccess = true;
                // From the USB device, so a frame before the connect event is read too.
                dataAdapter.propertys.put(DataAdapter.key_temperature_device_address,Util.Mac2Str(usbleDevice.getAddress()));
                dataAdapter.propertys.put(DataAdapter.tw_key,Float.parseFloat(dd));
                if (listener != null) {
                    listener.onDataBack(dataAdapter);
                }
            }
        }
        return dataAdapter;
    }

    @Override
    public void onInitEvent(boolean isSuccess, String errorMes) {
    }

    @Override
    public void onDeviceFind(USBLEDevice bleDevice) {
    }

    @Override
    public void onScanEvent(int eventCode) {
    }

    @Override
    public void onConnectEvent(boolean isConnected, USBLEDevice bleDevice) {
        // Connect events arriving with no listener are ignored, so device and the global stay
        // unset.
        if (listener != null) {
            if (isConnected == false) {
                // A failed connect is reported to the listener as a null device.
                listener.onConnectBack(null, true);
            } else {
                BlesConfig.API_Temperature = this;
                device = new MyBLEDevice();
                device.setDeviceAddress(Util.Mac2Str(this.usbleDevice
                        .getAddress()));
                device.setModelId(13);
                if (listener != null) {
                    listener.onConnectBack(device, true);
                    Log.e("WpTemperatureAPI", "Success");
                }
            }
        }
    }

    @Override
    public void onDataBack(byte[] data, USBLEDevice bleDevice) {
        // The returned adapter is dropped; readings reach the caller only through
        // listener.onDataBack.
        prease(data);
    }

}
