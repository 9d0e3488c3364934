// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.bean;

import java.util.List;

/** Today's blood-oxygen readings. */
public class DetailBloodOxygenBean {
    private List<BloodOxygenBean> bloodOxygenList;

    public List<BloodOxygenBean> getBloodOxygenList() { return bloodOxygenList; }
    public void setBloodOxygenList(List<BloodOxygenBean> bloodOxygenList) { this.bloodOxygenList = bloodOxygenList; }
}
