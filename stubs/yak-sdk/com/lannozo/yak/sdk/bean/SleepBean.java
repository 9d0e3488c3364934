// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** One sleep segment: its type, start and end in minutes since midnight, length in minutes. */
public class SleepBean {
    private int type;
    private int startTime;
    private int endTime;
    private int totalTime;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public int getEndTime() { return endTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public int getTotalTime() { return totalTime; }
    public void setTotalTime(int totalTime) { this.totalTime = totalTime; }
}
