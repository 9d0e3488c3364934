/*
 * Mutable holder for one scanned device: its name, MAC, signal strength, raw scan record and a
 * connection flag. Each is set through a setter after construction.
 */
package com.lannozo.bee.speed.bean;

/**
 * 搜索到的设备
 */
public class SearchDeviceBean {
    private String name;
    private String mac;
    private int rssi;
    /**
     * Keeps the array it is given, without copying it.
     */
    private byte[] scanRecord;
    /**
     * False until setConnStatus is called.
     */
    private boolean connStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public boolean isConnStatus() {
        return connStatus;
    }

    public void setConnStatus(boolean connStatus) {
        this.connStatus = connStatus;
    }
}
