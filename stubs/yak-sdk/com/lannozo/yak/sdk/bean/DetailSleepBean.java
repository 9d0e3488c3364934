// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

import java.util.List;

/** Last night's sleep: its segments and the minutes of total, deep (restful), light and awake (sober) sleep. */
public class DetailSleepBean {
    private List<SleepBean> sleepBeanList;
    private int totalTime;
    private int restfulTime;
    private int lightTime;
    private int soberTime;

    public List<SleepBean> getSleepBeanList() { return sleepBeanList; }
    public void setSleepBeanList(List<SleepBean> sleepBeanList) { this.sleepBeanList = sleepBeanList; }
    public int getTotalTime() { return totalTime; }
    public void setTotalTime(int totalTime) { this.totalTime = totalTime; }
    public int getRestfulTime() { return restfulTime; }
    public void setRestfulTime(int restfulTime) { this.restfulTime = restfulTime; }
    public int getLightTime() { return lightTime; }
    public void setLightTime(int lightTime) { this.lightTime = lightTime; }
    public int getSoberTime() { return soberTime; }
    public void setSoberTime(int soberTime) { this.soberTime = soberTime; }
}
