// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** A query's answer from the band; contentData is the answer's bean (e.g. DeviceBatteryBean). */
public class BaseCommandBean {
    private Object contentData;

    public Object getContentData() { return contentData; }
    public void setContentData(Object contentData) { this.contentData = contentData; }
}
