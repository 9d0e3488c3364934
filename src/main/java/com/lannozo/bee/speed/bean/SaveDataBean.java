package com.lannozo.bee.speed.bean;

/**
 * 保存的设备数据: the band data as JSON and the time it was saved
 */
public class SaveDataBean {
    private long saveTime;
    private String data;

    public SaveDataBean(long saveTime, String data) {
        this.saveTime = saveTime;
        this.data = data;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public String getData() {
        return data;
    }
}
