/*
 * Provides the app's one Room database, file "user_data", holding the DeviceMsg table, and hands
 * out its DAO through a shared instance built on first use.
 */
package com.lannozo.bee.speed.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lannozo.bee.speed.MyApp;

/**
 * 数据库
 */
@Database(entities = {DeviceMsg.class},version = 1)
public abstract class AppDatabase extends RoomDatabase {

    public abstract DeviceMsgDao msgDao();

    // Volatile so a thread that reads a non-null value also sees the fully built database.
    private static volatile AppDatabase database;

    public static AppDatabase getInstance(){
        if(database == null){
            // The second null check inside the lock stops two threads that both passed the first
            // check from building two databases.
            synchronized (AppDatabase.class){
                if(database == null){
                    // allowMainThreadQueries lets DAO calls run on the UI thread without Room
                    // throwing.
                    database = Room.databaseBuilder(MyApp.getContext(),AppDatabase.class,"user_data").allowMainThreadQueries().build();
                }
            }
        }
        return database;
    }
}
