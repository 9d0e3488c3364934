/*
 * Declares the reads and writes on DeviceMsg rows. Insert, delete and update take whole entities
 * and build their SQL from its fields. The query methods bind their arguments into the named
 * parameters of the given SQL.
 */
package com.lannozo.bee.speed.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** * 设备数据表数据库 */
@Dao//必须使用这个标签标注增删改查的类
public interface DeviceMsgDao {

    /**
     * REPLACE works through the primary key: a non-zero id that already exists overwrites that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)//不存在则插入，存在则替换
    void insertMsg(DeviceMsg deviceMsg);

    @Insert(onConflict = OnConflictStrategy.REPLACE)//不存在则插入，存在则替换
    void insertAll(List<DeviceMsg> usr);

    /**
     * Deletion matches on the primary key id only; the object's other fields are ignored.
     */
    @Delete//删除对象需传入对象
    void deleteMsg(DeviceMsg deviceMsg);

    @Update
    void updateMsg(DeviceMsg deviceMsg);

    /**
     * Strict comparison: with updateTime 1000, a row at 999 is deleted and one at 1000 is kept.
     */
    @Query("delete from DeviceMsg where updateTime < :updateTime")
    void deleteByUpdateTime(long updateTime);

    @Query("delete from DeviceMsg")
    void deleteAllMsg();

    @Query("select * from DeviceMsg")//查询所有
    List<DeviceMsg> findAllMsg();

    /**
     * Returns at most one row, or null when none matches.
     */
    @Query("select * from DeviceMsg where userId=:userId and deviceMac=:deviceMac and dataDate = :dataDate and msgType = :msgType")
    DeviceMsg findMsgByDate(String userId,String deviceMac, String dataDate, int msgType);//根据日期、用户Id、MAC、MessageType查

    @Query("select * from DeviceMsg where userId=:userId and deviceMac=:deviceMac and msgType = :msgType and updateTime > :updateTime")
    List<DeviceMsg> findMsgByUpdateTime(String userId,String deviceMac, int msgType, long updateTime);//根据userId、MAC、MessageType、时间查

}
