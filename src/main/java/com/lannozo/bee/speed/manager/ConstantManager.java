package com.lannozo.bee.speed.manager;

/**
 * 辅助变量设置
 */

public interface ConstantManager {

    /**
     * 总运动数据
     */
    int TOTAL_SPORT_DATA = 1;

    /**
     * 详细计步
     */
    int DETAIL_STEP_DATA = 2;

    /**
     * 详细心率
     */
    int DETAIL_HEART_DATA = 3;

    /**
     * 详细血压
     */
    int DETAIL_BLOOD_DATA = 4;

    /**
     * 详细血氧
     */
    int DETAIL_BLOOD_OXYGEN_DATA = 5;

    /**
     * 详细睡眠
     */
    int DETAIL_SLEEP_DATA = 6;

    /**
     * 固件文件名
     */
    String CURRENT_VERSION_ASSET_NAME = "A4_V1.18.bin";

    /**
     * 升级固件信息在Assets中
     */
    float ASSET_DEVICE_VERSION = 1.18f;

    /**
     * for 自定义的Provider
     */
    String CUSTOM_PROVIDER = ".file_provider_Bee_Speed";
}
