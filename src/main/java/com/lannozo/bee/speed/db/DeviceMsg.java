/*
 * One row of the DeviceMsg table: a message tied to a user, a device and a data date, with a type
 * and an update time.
 */
package com.lannozo.bee.speed.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** * 设备消息 */
@Entity
public class DeviceMsg {//必须加@Entity标签的类，代表它是数据库中的表名
    /**
     * An id of 0 is written as NULL on insert, so SQLite assigns a fresh id; a new object left at
     * 0 therefore gets a new row.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;//插入时自增
    public String userId;//用户id
    public String deviceMac;//设备mac
    public long updateTime;//更新时间
    public String dataDate;//数据日期
    public int msgType;//消息类型
    public String msg;//消息内容

    @Override
    public String toString() {
        return "DeviceMsg{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", updateTime=" + updateTime +
                ", dataDate='" + dataDate + '\'' +
                ", msgType=" + msgType +
                ", msg='" + msg + '\'' +
                '}';
    }
}
