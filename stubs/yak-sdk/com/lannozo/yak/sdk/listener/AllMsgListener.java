// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.listener;

import com.lannozo.yak.sdk.bean.DetailBloodBean;
import com.lannozo.yak.sdk.bean.DetailBloodOxygenBean;
import com.lannozo.yak.sdk.bean.DetailHeartBean;
import com.lannozo.yak.sdk.bean.DetailSleepBean;
import com.lannozo.yak.sdk.bean.DetailStepBean;
import com.lannozo.yak.sdk.bean.MsgBean;
import com.lannozo.yak.sdk.bean.PhoneMsgBean;
import com.lannozo.yak.sdk.bean.SendMsgBean;
import com.lannozo.yak.sdk.bean.SkinMeasureResultBean;
import com.lannozo.yak.sdk.bean.SkinWaterMeasureResultBean;
import com.lannozo.yak.sdk.bean.TotalSportDataBean;

/** The band's data and events, the end of a sync, and every message received from and sent to the band. */
public interface AllMsgListener {
    void getTotalSportData(TotalSportDataBean totalSportDataBean);

    void getDetailStepData(DetailStepBean detailStepBean);

    void getDetailBloodData(DetailBloodBean detailBloodBean);

    void getDetailHeartData(DetailHeartBean detailHeartBean);

    void getDetailBloodOxygenData(DetailBloodOxygenBean bean);

    void getSleepData(DetailSleepBean detailSleepBean);

    void callCommand(PhoneMsgBean phoneMsgBean);

    void skinMeasureResult(SkinMeasureResultBean skinMeasureResultBean);

    void skinWaterMeasureResult(SkinWaterMeasureResultBean skinWaterMeasureResultBean);

    void findPhone();

    void shakeToTakePhoto();

    void syncComplete();

    void receiveMsg(MsgBean msgBean);

    void sendMsg(SendMsgBean sendMsgBean);
}
