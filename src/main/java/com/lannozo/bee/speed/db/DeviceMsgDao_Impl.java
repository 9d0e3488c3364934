/*
 * Carries out the DeviceMsg table operations against the RoomDatabase given to the constructor.
 * The constructor builds one reusable statement holder per write operation. Each write method runs
 * its statement inside a transaction, which commits only if no exception escapes. Each read method
 * binds its arguments to a pooled query and maps every cursor row into a new DeviceMsg. It then
 * closes the cursor and releases the query in finally. String arguments and fields are bound as
 * SQL NULL when null; long and int values are bound directly.
 */
package com.lannozo.bee.speed.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceMsgDao_Impl implements DeviceMsgDao {
  // Database that runs every statement; it also supplies the begin, mark-successful and end
  // transaction calls.
  private final RoomDatabase __db;

  // Shared by insertMsg and insertAll.
  private final EntityInsertionAdapter<DeviceMsg> __insertionAdapterOfDeviceMsg;

  private final EntityDeletionOrUpdateAdapter<DeviceMsg> __deletionAdapterOfDeviceMsg;

  private final EntityDeletionOrUpdateAdapter<DeviceMsg> __updateAdapterOfDeviceMsg;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUpdateTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMsg;

  // createQuery in each anonymous holder supplies the SQL that the holder compiles and reuses.
  public DeviceMsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceMsg = new EntityInsertionAdapter<DeviceMsg>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL so SQLite picks the id; any other id replaces the row
        // that already has it.
        return "INSERT OR REPLACE INTO `DeviceMsg` (`id`,`userId`,`deviceMac`,`updateTime`,`dataDate`,`msgType`,`msg`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceMsg value) {
        // Bind positions 1 to 7 follow the column list in createQuery; reordering either one
        // breaks the mapping.
        stmt.bindLong(1, value.id);
        // Null Strings bind SQL NULL explicitly instead of passing null to bindString.
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.deviceMac == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceMac);
        }
        stmt.bindLong(4, value.updateTime);
        if (value.dataDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.dataDate);
        }
        stmt.bindLong(6, value.msgType);
        if (value.msg == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.msg);
        }
      }
    };
    this.__deletionAdapterOfDeviceMsg = new EntityDeletionOrUpdateAdapter<DeviceMsg>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DeviceMsg` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceMsg value) {
        // Only the id is bound, since the WHERE clause uses nothing else.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDeviceMsg = new EntityDeletionOrUpdateAdapter<DeviceMsg>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure stop this statement with an error. The row is found
        // by id; for example, an object with id 5 rewrites all seven columns of row 5.
        return "UPDATE OR ABORT `DeviceMsg` SET `id` = ?,`userId` = ?,`deviceMac` = ?,`updateTime` = ?,`dataDate` = ?,`msgType` = ?,`msg` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceMsg value) {
        stmt.bindLong(1, value.id);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.deviceMac == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceMac);
        }
        stmt.bindLong(4, value.updateTime);
        if (value.dataDate == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.dataDate);
        }
        stmt.bindLong(6, value.msgType);
        if (value.msg == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.msg);
        }
        // Position 8 is the WHERE id, bound to the same value as SET id, so the id column keeps
        // its value.
        stmt.bindLong(8, value.id);
      }
    };
    // Keeps one compiled statement for reuse across calls; acquire hands it out and release
    // returns it.
    this.__preparedStmtOfDeleteByUpdateTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from DeviceMsg where updateTime < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from DeviceMsg";
        return _query;
      }
    };
  }

  @Override
  public void insertMsg(DeviceMsg deviceMsg) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful runs only if the insert returns normally; otherwise endTransaction
    // in finally rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceMsg.insert(deviceMsg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<DeviceMsg> usr) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any row fails none are kept. An empty list
      // writes nothing and commits.
      __insertionAdapterOfDeviceMsg.insert(usr);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMsg(DeviceMsg deviceMsg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of deleted rows, which is dropped here; an id with no row deletes
      // nothing and raises no error.
      __deletionAdapterOfDeviceMsg.handle(deviceMsg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMsg(DeviceMsg deviceMsg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose id matches no row changes nothing.
      __updateAdapterOfDeviceMsg.handle(deviceMsg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUpdateTime(long updateTime) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. It is released in finally
    // after endTransaction, so it goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUpdateTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updateTime);
    __db.beginTransaction();
    try {
      // Removes rows whose updateTime is strictly below the argument.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUpdateTime.release(_stmt);
    }
  }

  @Override
  public void deleteAllMsg() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMsg.acquire();
    __db.beginTransaction();
    try {
      // No arguments to bind; every row is removed in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMsg.release(_stmt);
    }
  }

  @Override
  public List<DeviceMsg> findAllMsg() {
    final String _sql = "select * from DeviceMsg";
    // Pooled query object sized for zero bound arguments; it goes back to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once before the loop. getColumnIndexOrThrow throws if the
      // result lacks a column that the mapping reads.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDeviceMac = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceMac");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDataDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataDate");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      // Capacity comes from the row count; with no rows the method returns an empty list, not
      // null.
      final List<DeviceMsg> _result = new ArrayList<DeviceMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceMsg _item;
        _item = new DeviceMsg();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // String columns are null-checked so a stored NULL stays null on the object; long and int
        // columns are read directly.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceMac)) {
          _item.deviceMac = null;
        } else {
          _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        }
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        if (_cursor.isNull(_cursorIndexOfDataDate)) {
          _item.dataDate = null;
        } else {
          _item.dataDate = _cursor.getString(_cursorIndexOfDataDate);
        }
        _item.msgType = _cursor.getInt(_cursorIndexOfMsgType);
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _item.msg = null;
        } else {
          _item.msg = _cursor.getString(_cursorIndexOfMsg);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DeviceMsg findMsgByDate(String userId, String deviceMac, String dataDate, int msgType) {
    final String _sql = "select * from DeviceMsg where userId=? and deviceMac=? and dataDate = ? and msgType = ?";
    // Four placeholders bound in SQL order: userId, deviceMac, dataDate, then msgType.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null argument binds NULL, and SQL "=" against NULL is never true, so a null userId,
    // deviceMac or dataDate matches no row.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (deviceMac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceMac);
    }
    _argIndex = 3;
    if (dataDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dataDate);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, msgType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDeviceMac = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceMac");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDataDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataDate");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final DeviceMsg _result;
      // Only the first row the cursor yields is mapped, and any further matches are ignored; with
      // no match the result is null.
      if(_cursor.moveToFirst()) {
        _result = new DeviceMsg();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceMac)) {
          _result.deviceMac = null;
        } else {
          _result.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        }
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        if (_cursor.isNull(_cursorIndexOfDataDate)) {
          _result.dataDate = null;
        } else {
          _result.dataDate = _cursor.getString(_cursorIndexOfDataDate);
        }
        _result.msgType = _cursor.getInt(_cursorIndexOfMsgType);
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _result.msg = null;
        } else {
          _result.msg = _cursor.getString(_cursorIndexOfMsg);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeviceMsg> findMsgByUpdateTime(String userId, String deviceMac, int msgType,
      long updateTime) {
    // Strict greater-than: argument 1000 returns rows at 1001 but not at 1000.
    final String _sql = "select * from DeviceMsg where userId=? and deviceMac=? and msgType = ? and updateTime > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Same NULL rule as findMsgByDate: a null userId or deviceMac returns an empty list.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (deviceMac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceMac);
    }
    _argIndex = 3;
    // The int msgType is widened to long for bindLong.
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, updateTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDeviceMac = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceMac");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDataDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dataDate");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final List<DeviceMsg> _result = new ArrayList<DeviceMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceMsg _item;
        _item = new DeviceMsg();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceMac)) {
          _item.deviceMac = null;
        } else {
          _item.deviceMac = _cursor.getString(_cursorIndexOfDeviceMac);
        }
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        if (_cursor.isNull(_cursorIndexOfDataDate)) {
          _item.dataDate = null;
        } else {
          _item.dataDate = _cursor.getString(_cursorIndexOfDataDate);
        }
        _item.msgType = _cursor.getInt(_cursorIndexOfMsgType);
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _item.msg = null;
        } else {
          _item.msg = _cursor.getString(_cursorIndexOfMsg);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because every DeviceMsg field is a primitive or a String, so no type
  // converter is used.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
