// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** One scan result: the device's name and address, its signal strength and advertising bytes. */
public class SearchResultBean {
    private final String name;
    private final String address;
    public final int rssi;
    public final byte[] scanRecord;

    public SearchResultBean(String name, String address, int rssi, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
}
