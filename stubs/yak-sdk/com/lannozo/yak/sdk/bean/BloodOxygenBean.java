// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** One blood-oxygen reading in percent (0 when not measured). */
public class BloodOxygenBean {
    private int value;

    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
}
