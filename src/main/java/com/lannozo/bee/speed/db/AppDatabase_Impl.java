/*
 * Gives Room the open helper for AppDatabase. On first creation it creates the DeviceMsg table and
 * the master row that holds the identity hash. On each open it records the database and starts
 * invalidation tracking for DeviceMsg. clearAllTables empties DeviceMsg inside a transaction, off
 * the main thread, and msgDao hands out one DeviceMsgDao_Impl that is built on first use.
 */
package com.lannozo.bee.speed.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Written by hand in place of Room's generated class (room-compiler must not run, DeviceMsgDao_Impl
 * is given). Room.databaseBuilder finds it by name. Schema version 1: the DeviceMsg table as
 * DeviceMsgDao_Impl reads and writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into room_master_table at creation and also passed to RoomOpenHelper, which compares
  // it with the stored value on open. Both uses must stay the same string.
  private static final String IDENTITY_HASH = "5888217c1b0d4e669152565713f107b6";

  // volatile, so the double-checked creation in msgDao publishes a fully built DAO to other
  // threads.
  private volatile DeviceMsgDao _deviceMsgDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; a changed table needs a new version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceMsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `deviceMac` TEXT, `updateTime` INTEGER NOT NULL, `dataDate` TEXT, `msgType` INTEGER NOT NULL, `msg` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps a single row, which INSERT OR REPLACE overwrites.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only DeviceMsg is dropped; the master table stays.
        _db.execSQL("DROP TABLE IF EXISTS `DeviceMsg`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker starts, because the tracker's setup runs on this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of DeviceMsg are notified when writes go through this database.
    return new InvalidationTracker(this, "DeviceMsg");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE keeps the table. Because of AUTOINCREMENT, new ids keep counting up from the old
      // highest one.
      _db.execSQL("DELETE FROM `DeviceMsg`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the converter classes it reports.
    return Collections.singletonMap(DeviceMsgDao.class, DeviceMsgDao_Impl.getRequiredConverters());
  }

  @Override
  public DeviceMsgDao msgDao() {
    // The first check skips locking once the DAO exists. The second check, inside the lock, stops
    // two threads from both building one.
    if (_deviceMsgDao == null) {
      synchronized (this) {
        if (_deviceMsgDao == null) {
          _deviceMsgDao = new DeviceMsgDao_Impl(this);
        }
      }
    }
    return _deviceMsgDao;
  }
}
