// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** The battery level the band reports, in percent. */
public class DeviceBatteryBean {
    private int battery;

    public int getBattery() { return battery; }
    public void setBattery(int battery) { this.battery = battery; }
}
