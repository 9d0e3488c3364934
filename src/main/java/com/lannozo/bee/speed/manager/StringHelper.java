/*
 * Wraps app preferences in typed getters and setters. Each pair is bound to one constant key and
 * passed to SpUtil with a fixed default for when nothing is stored, alongside a few string and
 * package-info helpers. BeeManager writes the latest synced sport, step, heart, oxygen and sleep
 * JSON and the device version here; ApiHelper reads the device id; DeviceManager reads and writes
 * the device MAC. A getter returns its default until the matching put has run.
 */
package com.lannozo.bee.speed.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.util.SpUtil;

/**
 * String辅助类
 */

public class StringHelper {

    /**
     * These strings are the stored keys; renaming one leaves values saved under the old name
     * unreachable.
     */
    private static final String DEVICE_ID = "device_id_uuid";
    private static final String USER_ID = "bzl_user_id";
    private static final String USER_INFO = "user_info";
    private static final String DEVICE_MAC = "bzl_device_mac";
    private static final String SOUND_STATE = "bzl_sound_state";
    private static final String ACTIVE_DAY_COUNT = "active_day_count";
    private static final String ACTIVE_DAY_DATE = "active_day_date";
    private static final String TOTAL_SPORT_DATA = "total_sport_data";
    private static final String DETAIL_SLEEP = "detail_sleep";
    private static final String DETAIL_STEP = "detail_steps";
    private static final String DETAIL_HEART = "detail_heart";
    private static final String DETAIL_BLOOD_OXYGEN = "detail_blood_oxygen";
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String FIRST_USE_APP = "first_use_app";
    private static final String DEVICE_UNIT = "device_unit";
    private static final String DEVICE_VERSION = "device_version";

    /**
     * check the string is null or empty
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // null, the empty string and the exact words null and NULL count as empty; other casings
        // such as Null do not.
        if (null == str || "".equals(str) || "null".equals(str) || "NULL".equals(str)) {
            return true;
        } else {
            // Otherwise the string is empty only if every char is a space, tab, CR or LF. " \t\n"
            // gives true, while " a " gives false at its first non-blank char. Other whitespace,
            // such as a non-breaking space, counts as content.
            for (int i = 0; i < str.length(); i++) {
                char cs = str.charAt(i);
                if (cs != ' ' && cs != '\t' && cs != '\r' && cs != '\n') {//不是这些空字符任一返回假
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取app名称
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // When the manifest label is a literal string rather than a resource, labelRes is 0
            // and getString throws, so the catch makes the method return null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用程序的版本号：如10000
     * @return
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager manager = MyApp.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApp.getContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用程序的版本名：如1.0.0
     * @return
     */
    public static String getVersionName() {
        try {
            PackageManager manager = MyApp.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MyApp.getContext().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPrecisionFormat(int precision) {
        // Builds a pattern for String.format: precision 2 gives "%.2f", which formats 3.14159 as
        // "3.14".
        return "%." + precision + "f";
    }

    /**
     * 保存设备ID
     * @param deviceId
     */
    public static void putDeviceId(String deviceId) {
        SpUtil.putString(DEVICE_ID, deviceId);
    }

    /**
     * 获取设备ID
     * @return
     */
    public static String getDeviceId() {
        // Returns the empty string until putDeviceId has stored an id; ApiHelper sends whatever
        // comes back as deviceId at login.
        return SpUtil.getString(DEVICE_ID, "");
    }

    /**
     * 保存当前用户ID
     * @param userId
     */
    public static void putUserId(String userId) {
        SpUtil.putString(USER_ID, userId);
    }

    /**
     * 获取userId
     * @return
     */
    public static String getUserId() {
        return SpUtil.getString(USER_ID, "");
    }

    /**
     * 保存当前用户信息
     * @param value
     */
    public static void putUserInfo(String value) {
        SpUtil.putString(USER_INFO, value);
    }

    /**
     * 获取userInfo
     * @return
     */
    public static String getUserInfo() {
        return SpUtil.getString(USER_INFO, "");
    }

    /**
     * 保存设备连接地址
     * @param deviceMac
     */
    public static void putDeviceMac(String deviceMac) {
        SpUtil.putString(DEVICE_MAC, deviceMac);
    }

    /**
     * 获取连接的设备地址
     * @return
     */
    public static String getDeviceMac() {
        return SpUtil.getString(DEVICE_MAC, "");
    }

    /**
     * 保存声音（震动）状态
     * @param soundState
     */
    public static void putSoundState(boolean soundState) {
        SpUtil.putBoolean(SOUND_STATE, soundState);
    }

    /**
     * 获取声音状态
     * @return
     */
    public static boolean getSoundState() {
        // Reads false until putSoundState has run.
        return SpUtil.getBoolean(SOUND_STATE, false);
    }

    /**
     * 连续活跃天数
     * @param dayCount
     */
    public static void putActiveDayCount(int dayCount) {
        SpUtil.putInt(ACTIVE_DAY_COUNT, dayCount);
    }

    /**
     * 获取活跃天数
     * @return
     */
    public static int getActiveDayCount() {
        return SpUtil.getInt(ACTIVE_DAY_COUNT, 0);
    }


    /**
     * 保存活跃日期
     */
    public static void putActiveDayDate(long dayDate) {
        SpUtil.putLong(ACTIVE_DAY_DATE, dayDate);
    }

    /**
     * 获取活跃日期
     */
    public static long getActiveDayDate() {
        // Returns 0 until a value is saved; the value means whatever the caller stored.
        return SpUtil.getLong(ACTIVE_DAY_DATE, 0);
    }

    /**
     * 保存当前总运动数据
     * @param value
     */
    public static void putTotalSportData(String value) {
        // BeeManager stores a Gson-serialized SaveDataBean here, holding the sync time and the
        // bean's JSON. Each call replaces the previous value, so only the latest sync is kept.
        SpUtil.putString(TOTAL_SPORT_DATA, value);
    }

    /**
     * 获取总运动数据
     * @return
     */
    public static String getTotalSportData() {
        // Empty string until BeeManager's first total-sport callback has stored one.
        return SpUtil.getString(TOTAL_SPORT_DATA, "");
    }

    /**
     * 保存详细计步（历史）
     */
    public static void putDetailStep(String value) {
        SpUtil.putString(DETAIL_STEP, value);
    }

    /**
     * 获取详细计步
     * @return
     */
    public static String getDetailStep() {
        return SpUtil.getString(DETAIL_STEP, "");
    }

    /**
     * 保存详细心率（历史）
     */
    public static void putDetailHeart(String value) {
        SpUtil.putString(DETAIL_HEART, value);
    }

    /**
     * 获取详细心率
     * @return
     */
    public static String getDetailHeart() {
        return SpUtil.getString(DETAIL_HEART, "");
    }

    /**
     * 保存详细血氧数据（历史）
     */
    public static void putDetailBloodOxygen(String detailBloodOxygen) {
        SpUtil.putString(DETAIL_BLOOD_OXYGEN, detailBloodOxygen);
    }

    /**
     * 获取详细血氧数据
     */
    public static String getDetailBloodOxygen() {
        return SpUtil.getString(DETAIL_BLOOD_OXYGEN, "");
    }

    /**
     * 保存详细睡眠数据
     */
    public static void putDetailSleep(String detailSleep) {
        SpUtil.putString(DETAIL_SLEEP, detailSleep);
    }

    /**
     * 获取详细睡眠数据
     */
    public static String getDetailSleep() {
        return SpUtil.getString(DETAIL_SLEEP, "");
    }


    /**
     * 保存最后同步时间
     * @param lastSyncTime
     */
    public static void putLastSyncTime(long lastSyncTime) {
        SpUtil.putLong(LAST_SYNC_TIME, lastSyncTime);
    }

    /**
     * 获取最后同步时间
     * @return
     */
    public static long getLastSyncTime() {
        // 0 until putLastSyncTime has stored a time.
        return SpUtil.getLong(LAST_SYNC_TIME, 0);
    }

    /**
     * 是否第一次使用
     * @param firstUseApp
     */
    public static void putFirstUseApp(boolean firstUseApp) {
        SpUtil.putBoolean(FIRST_USE_APP, firstUseApp);
    }

    /**
     * 获取是否第一次使用
     * @return
     */
    public static boolean getFirstUseApp() {
        // Defaults to true, so a fresh install reads as first use until putFirstUseApp(false) is
        // called.
        return SpUtil.getBoolean(FIRST_USE_APP, true);
    }

    /**
     * 使用公制单位，默认true
     * @param metric
     */
    public static void putDeviceUnit(boolean metric) {
        SpUtil.putBoolean(DEVICE_UNIT, metric);
    }

    /**
     * 获取是否使用公制单位
     * @return
     */
    public static boolean getDeviceUnit() {
        // true means metric, and it is the default before any choice is saved.
        return SpUtil.getBoolean(DEVICE_UNIT, true);
    }

    /**
     * 存储设备版本
     * @param deviceVersion
     */
    public static void putDeviceVersion(String deviceVersion) {
        SpUtil.putString(DEVICE_VERSION, deviceVersion);
    }

    /**
     * 获取版本（默认V1.12）
     * @return
     */
    public static String getDeviceVersion() {
        // Until BeeManager.getDeviceVersion stores the version reported by the device, this
        // returns V1.12.
        return SpUtil.getString(DEVICE_VERSION, "V1.12");
    }

}
