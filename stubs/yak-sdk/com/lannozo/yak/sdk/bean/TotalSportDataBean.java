// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** Today's totals: steps, distance in metres, calories. */
public class TotalSportDataBean {
    private int totalStepCount;
    private int distance;
    private int calories;

    public int getTotalStepCount() { return totalStepCount; }
    public void setTotalStepCount(int totalStepCount) { this.totalStepCount = totalStepCount; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public int getCalories() { return calories; }
    public void setCalories(int calories) { this.calories = calories; }
}
