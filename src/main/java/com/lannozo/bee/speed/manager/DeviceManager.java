/*
 * Keeps the connection state, name and MAC in static fields, and reads or writes the bound device
 * MAC through StringHelper's stored preference.
 */
package com.lannozo.bee.speed.manager;

/**
 * 设备管理
 */

public class DeviceManager {

    /**
     * 当前设备连接状态
     */
    public static boolean deviceConnStatus;

    public static String deviceName, deviceMac;

    /**
     * 获取绑定的设备地址
     * @return
     */
    public static String getSavedDeviceMac() {
        return StringHelper.getDeviceMac();
    }

    /**
     * 保存连接的设备地址
     * @param deviceMac
     */
    public static void saveDeviceMac(String deviceMac) {
        StringHelper.putDeviceMac(deviceMac);
    }

}
