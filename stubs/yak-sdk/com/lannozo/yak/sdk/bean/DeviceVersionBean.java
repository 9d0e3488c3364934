// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** The firmware version the band reports, e.g. "V1.18". */
public class DeviceVersionBean {
    private String deviceVersion;

    public String getDeviceVersion() { return deviceVersion; }
    public void setDeviceVersion(String deviceVersion) { this.deviceVersion = deviceVersion; }
}
