// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

import java.util.List;

/** Today's heart rate: one entry per hour, with minimum, maximum and average. */
public class DetailHeartBean {
    private List<HeartBean> heartList;
    private int minHeartValue;
    private int maxHeartValue;
    private int avgHeartValue;

    public List<HeartBean> getHeartList() { return heartList; }
    public void setHeartList(List<HeartBean> heartList) { this.heartList = heartList; }
    public int getMinHeartValue() { return minHeartValue; }
    public void setMinHeartValue(int minHeartValue) { this.minHeartValue = minHeartValue; }
    public int getMaxHeartValue() { return maxHeartValue; }
    public void setMaxHeartValue(int maxHeartValue) { this.maxHeartValue = maxHeartValue; }
    public int getAvgHeartValue() { return avgHeartValue; }
    public void setAvgHeartValue(int avgHeartValue) { this.avgHeartValue = avgHeartValue; }
}
