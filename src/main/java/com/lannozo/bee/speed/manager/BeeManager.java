/*
 * Receives device data from the yak SDK and stores it. The single instance registers itself as the
 * service's basic and message listener when it is first built. Each data callback turns its bean
 * into JSON, then saves the newest copy with a timestamp in preferences through StringHelper and
 * inserts or updates one database row per user, connected device, day and data type. Battery
 * readings and sync completion go to at most one listener each, set from outside. Raw sent and
 * received messages are only logged, and several callbacks have no body.
 */
package com.lannozo.bee.speed.manager;

import android.util.Log;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.bean.SaveDataBean;
import com.lannozo.bee.speed.db.AppDatabase;
import com.lannozo.bee.speed.db.DeviceMsg;
import com.lannozo.bee.speed.util.DateUtils;
import com.lannozo.bee.speed.util.MyLog;
import com.lannozo.yak.sdk.BzlManager;
import com.lannozo.yak.sdk.bean.DetailBloodBean;
import com.lannozo.yak.sdk.bean.DetailBloodOxygenBean;
import com.lannozo.yak.sdk.bean.DetailHeartBean;
import com.lannozo.yak.sdk.bean.DetailSleepBean;
import com.lannozo.yak.sdk.bean.DetailStepBean;
import com.lannozo.yak.sdk.bean.DeviceBatteryBean;
import com.lannozo.yak.sdk.bean.DeviceDataCountBean;
import com.lannozo.yak.sdk.bean.DeviceLanguageBean;
import com.lannozo.yak.sdk.bean.DeviceVersionBean;
import com.lannozo.yak.sdk.bean.MsgBean;
import com.lannozo.yak.sdk.bean.PhoneMsgBean;
import com.lannozo.yak.sdk.bean.SendMsgBean;
import com.lannozo.yak.sdk.bean.SkinMeasureResultBean;
import com.lannozo.yak.sdk.bean.SkinWaterMeasureResultBean;
import com.lannozo.yak.sdk.bean.SupportFunBean;
import com.lannozo.yak.sdk.bean.TotalSportDataBean;
import com.lannozo.yak.sdk.listener.AllMsgListener;
import com.lannozo.yak.sdk.listener.BasicListener;
import com.google.gson.Gson;

import org.hl.hllog.HlLog;

/**
 * 功能：设备数据业务处理类
 */

public class BeeManager implements BasicListener, AllMsgListener {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile BeeManager instance;//单例
    private OnSyncCompleteListener syncCompleteListener;//同步完成回调
    private OnDeviceBatteryListener deviceBatteryListener;//设备电量回调

    /**
     * 单例入口
     * @return
     */
    public static BeeManager getInstance() {
        if (instance == null) {
            synchronized (BeeManager.class) {
                if (instance == null) {
                    // Building the instance is what registers it with the SDK service, so it has
                    // to happen before device data is expected here.
                    instance = new BeeManager();
                }
            }
        }
        return instance;
    }

    private BeeManager() {
        BzlManager.getInstance().getYakService().setBasicListener(this);//监听基础的数据，例如电量等
        BzlManager.getInstance().getYakService().setAllMsgListener(this);//监听消息，例如历史运动，实时运动等
    }

    /**
     * init has no body; calling getInstance().init() is enough to create the instance and so
     * register the listeners.
     */
    public void init() {

    }

    @Override
    public void getDeviceBattery(DeviceBatteryBean deviceBatteryBean) {
        MyLog.e("电量=====" + deviceBatteryBean.toString());
        // Only one battery listener is kept; with none set, the reading is logged and dropped.
        if (deviceBatteryListener != null) {
            deviceBatteryListener.onBattery(deviceBatteryBean.getBattery());
        }
    }

    @Override
    public void getDeviceVersion(DeviceVersionBean deviceVersionBean) {
        // Saved so StringHelper.getDeviceVersion returns it later instead of its V1.12 default.
        StringHelper.putDeviceVersion(deviceVersionBean.getDeviceVersion());
    }

    @Override
    public void getDataCount(DeviceDataCountBean deviceDataCountBean) {

    }

    @Override
    public void getLanguage(DeviceLanguageBean deviceLanguageBean) {

    }

    @Override
    public void getSupportFun(SupportFunBean supportFunBean) {

    }

    @Override
    public void getTotalSportData(TotalSportDataBean totalSportDataBean) {
        Gson gson = new Gson();
        // The bean is serialized once and the same JSON goes to both stores. Preferences get it
        // wrapped in a SaveDataBean with the current time, keeping only the latest copy. The
        // database row for today is inserted or overwritten.
        String data = gson.toJson(totalSportDataBean);
        StringHelper.putTotalSportData(gson.toJson(new SaveDataBean(System.currentTimeMillis(), data)));
        updateOrInsert(data, ConstantManager.TOTAL_SPORT_DATA);
    }

    @Override
    public void getDetailStepData(DetailStepBean detailStepBean) {
        Gson gson = new Gson();
        String data = gson.toJson(detailStepBean);
        // Same two-store pattern as getTotalSportData, saved under DETAIL_STEP_DATA.
        StringHelper.putDetailStep(gson.toJson(new SaveDataBean(System.currentTimeMillis(),data)));
        updateOrInsert(data,ConstantManager.DETAIL_STEP_DATA);
    }

    /**
     * Blood pressure detail is not stored, so this class writes no DETAIL_BLOOD_DATA row.
     */
    @Override
    public void getDetailBloodData(DetailBloodBean detailBloodBean) {

    }

    @Override
    public void getDetailHeartData(DetailHeartBean detailHeartBean) {
        Gson gson = new Gson();
        String data = gson.toJson(detailHeartBean);
        StringHelper.putDetailHeart(gson.toJson(new SaveDataBean(System.currentTimeMillis(),data)));
        updateOrInsert(data,ConstantManager.DETAIL_HEART_DATA);
    }

    @Override
    public void getDetailBloodOxygenData(DetailBloodOxygenBean bean) {
        Gson gson = new Gson();
        String data = gson.toJson(bean);
        StringHelper.putDetailBloodOxygen(gson.toJson(new SaveDataBean(System.currentTimeMillis(), data)));
        updateOrInsert(data, ConstantManager.DETAIL_BLOOD_OXYGEN_DATA);
    }

    @Override
    public void getSleepData(DetailSleepBean detailSleepBean) {
        Gson gson = new Gson();
        String data = gson.toJson(detailSleepBean);
        StringHelper.putDetailSleep(gson.toJson(new SaveDataBean(System.currentTimeMillis(), data)));
        updateOrInsert(data, ConstantManager.DETAIL_SLEEP_DATA);
    }

    @Override
    public void callCommand(PhoneMsgBean phoneMsgBean) {

    }

    @Override
    public void skinMeasureResult(SkinMeasureResultBean skinMeasureResultBean) {

    }

    @Override
    public void skinWaterMeasureResult(SkinWaterMeasureResultBean skinWaterMeasureResultBean) {

    }

    @Override
    public void findPhone() {

    }

    @Override
    public void shakeToTakePhoto() {

    }

    /**
     * 更新或插入数据
     * @param data
     * @param msgType
     */
    private void updateOrInsert(String data, int msgType) {
        // The two zdw log lines bracket the lookup and the write, so the difference between their
        // times is the duration of the database step.
        Log.e("zdw","1111时间=="+System.currentTimeMillis());

        // Looks up the row for this user, connected device MAC, current day string and msgType.
        // Together these four values identify one record, so repeated syncs on one day update it
        // rather than add rows.
        DeviceMsg msgDetail = AppDatabase.getInstance()
                .msgDao()
                .findMsgByDate(UserManager.userId, MyApp.getInstance().getConnectedDeviceMac(),DateUtils.getCurrentDayYMD(),msgType);
        // When no row exists yet, a new one is inserted with all four key values plus the payload
        // and the time.
        if (msgDetail == null) {
            Log.e("zdw","无记录数据,准备插入");
            DeviceMsg msg =new DeviceMsg();
            msg.msg = data;
            msg.msgType = msgType;
            msg.userId = UserManager.userId;
            msg.deviceMac = MyApp.getInstance().getConnectedDeviceMac();
            msg.dataDate = DateUtils.getCurrentDayYMD();
            msg.updateTime = System.currentTimeMillis();
            AppDatabase.getInstance()
                    .msgDao()
                    .insertMsg(msg);

        } else {
            Log.e("zdw","有记录数据,准备更新");
            // When the row exists, only the payload and updateTime change; the key fields stay as
            // found.
            msgDetail.updateTime=(System.currentTimeMillis());
            msgDetail.msg=data;
            AppDatabase.getInstance()
                    .msgDao()
                    .updateMsg(msgDetail);
        }

        Log.e("zdw","222222时间=="+System.currentTimeMillis());
    }

    @Override
    public void syncComplete() {
        // Passed on only when a listener is set; otherwise the SDK event is ignored.
        if (syncCompleteListener!=null){
            syncCompleteListener.syncComplete();
        }
    }

    public void setOnSyncCompleteListener(OnSyncCompleteListener onSyncCompleteListener){
        // Setting replaces any earlier listener, and null stops the callbacks;
        // setOnDeviceBatteryListener works the same way.
        this.syncCompleteListener=onSyncCompleteListener;
    }

    public void setOnDeviceBatteryListener(OnDeviceBatteryListener onDeviceBatteryListener){
        this.deviceBatteryListener=onDeviceBatteryListener;
    }

    @Override
    public void receiveMsg(MsgBean msgBean) {
        // Raw traffic is logged only while the app's isEnableShowLog flag is on; nothing else is
        // done with it.
        if (MyApp.getInstance().isEnableShowLog) {
            HlLog.d(msgBean.toString());
        }
    }

    @Override
    public void sendMsg(SendMsgBean sendMsgBean) {
        if (MyApp.getInstance().isEnableShowLog) {
            HlLog.d(sendMsgBean.toString());
        }
    }


    /**
     * 同步完成回调
     */
    public interface OnSyncCompleteListener {
        void syncComplete();
    }

    /**
     * 设备电量回调
     */
    public interface OnDeviceBatteryListener {
        /**
         * battery is the int from DeviceBatteryBean.getBattery, passed on unchanged.
         */
        void onBattery(int battery);
    }
}
