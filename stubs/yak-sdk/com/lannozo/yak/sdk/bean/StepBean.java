// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

/** Steps of one period of the day. */
public class StepBean {
    private int steps;

    public int getSteps() { return steps; }
    public void setSteps(int steps) { this.steps = steps; }
}
