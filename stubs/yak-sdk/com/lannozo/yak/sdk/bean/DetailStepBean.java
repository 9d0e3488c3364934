// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

import java.util.List;

/** Today's steps, one entry per period. */
public class DetailStepBean {
    private List<StepBean> stepList;

    public List<StepBean> getStepList() { return stepList; }
    public void setStepList(List<StepBean> stepList) { this.stepList = stepList; }
}
