// Stand-in for the band's SDK in this project, written from the app's calls.
package com.lannozo.yak.sdk.listener;

import com.lannozo.yak.sdk.bean.DeviceBatteryBean;
import com.lannozo.yak.sdk.bean.DeviceDataCountBean;
import com.lannozo.yak.sdk.bean.DeviceLanguageBean;
import com.lannozo.yak.sdk.bean.DeviceVersionBean;
import com.lannozo.yak.sdk.bean.SupportFunBean;

/** The band's basic data: battery, version and the like. */
public interface BasicListener {
    void getDeviceBattery(DeviceBatteryBean deviceBatteryBean);

    void getDeviceVersion(DeviceVersionBean deviceVersionBean);

    void getDataCount(DeviceDataCountBean deviceDataCountBean);

    void getLanguage(DeviceLanguageBean deviceLanguageBean);

    void getSupportFun(SupportFunBean supportFunBean);
}
