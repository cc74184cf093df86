package com.alroRo;

public interface USBLEListener {
    /**
     * 蓝牙控制器初始化
     * @param isSuccess 成功/失败
     * @param errCode 失败错误信息
     */
    void onInitEvent(boolean isSuccess, String errCode);

    /**
     * These are implicitly public static final, and are the codes passed to onScanEvent: 1 failed,
     * 2 scanning, 3 complete.
     */
    int ScanEventCode_scanFial = 1;
    int ScanEventCode_scanIng = 2;
    int ScanEventCode_scanComplate = 3;

    /**
     * 搜索状态
     * @param eventCode 1扫描失败，2扫描中，3扫描完成
     */
    void onScanEvent(int eventCode);

    /**
     * 发现设备
     * @param bleDevice 设备的信息
     */
    void onDeviceFind(USBLEDevice bleDevice);


    /**
     * 连接状态
     * @param isConnected 设备的连接状态
     */
    void onConnectEvent(boolean isConnected, USBLEDevice conectedDevice);

    /**
     * 数据返回
     * @param data 设备返回的数据
     */
    void onDataBack(byte[] data, USBLEDevice device);
}
