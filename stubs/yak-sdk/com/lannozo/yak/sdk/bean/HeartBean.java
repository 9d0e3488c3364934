// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** Heart rate of one hour of the day (0 when not measured). */
public class HeartBean {
    private int heartValue;

    public int getHeartValue() { return heartValue; }
    public void setHeartValue(int heartValue) { this.heartValue = heartValue; }
}
