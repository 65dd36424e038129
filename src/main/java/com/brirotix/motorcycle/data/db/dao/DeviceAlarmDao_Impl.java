/*
 * Maps rows of deviceAlarm_table to DeviceAlarmRec objects and back for the DeviceAlarmDao
 * interface, working on the RoomDatabase passed to the constructor. The constructor builds one
 * insertion adapter and eight reusable SQL statements. Each write method acquires its statement,
 * binds arguments by 1-based position, runs it inside a transaction, releases it and returns the
 * affected-row count or the new row id. The one read method runs a pooled query for a device and
 * copies every cursor row into a new list. Each method blocks the calling thread and first checks
 * that it is not inside a suspending transaction.
 */
package com.brirotix.motorcycle.data.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceAlarmDao_Impl implements DeviceAlarmDao {
  // Database that every statement and transaction in this class runs against.
  private final RoomDatabase __db;

  // Writes a whole DeviceAlarmRec with one statement; it is built once and reused by
  // insertDeviceAlarm.
  private final EntityInsertionAdapter<DeviceAlarmRec> __insertionAdapterOfDeviceAlarmRec;

  // Each SharedSQLiteStatement compiles its SQL once and hands it out through acquire; the caller
  // must release it after use, which every method here does in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDeviceAlarms;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDeviceAlarmsByDeviceId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceAlarmByDeviceIdAndAlarmId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceAlarmByUniqueId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceAlarm;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceAlarmByUniqueId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceAlarmSoundSettingByUniqueId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceAlarmStatusByUniqueId;

  public DeviceAlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceAlarmRec = new EntityInsertionAdapter<DeviceAlarmRec>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR IGNORE skips a row that breaks a constraint instead of raising an error. nullif(?, 0)
        // turns a uniqueId of 0 into NULL, so a record built with 0 is not stored with 0 as its
        // key, while a uniqueId of 42 is inserted as 42.
        return "INSERT OR IGNORE INTO `deviceAlarm_table` (`uniqueId`,`deviceId`,`alarmId`,`activeStatus`,`actionMode`,`playSoundEn`,`soundFileType`,`soundFileAddress`,`soundVolumeLevel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull SupportSQLiteStatement statement,
          @NonNull DeviceAlarmRec value) {
        // Indexes 1 to 9 follow the column list in createQuery; reordering either side stores
        // values in the wrong columns without any error.
        statement.bindLong(1, value.getUniqueId());
        statement.bindLong(2, value.getDeviceId());
        statement.bindLong(3, value.getAlarmId());
        statement.bindLong(4, value.getActiveStatus());
        statement.bindLong(5, value.getActionMode());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false, and
        // getAllDeviceAlarms turns it back into a boolean.
        final int _tmp = value.getPlaySoundEn() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, value.getSoundFileType());
        // The address is the only object-typed field, so a null value needs an explicit NULL bind;
        // the other fields are primitives.
        if (value.getSoundFileAddress() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSoundFileAddress());
        }
        statement.bindLong(9, value.getSoundVolumeLevel());
      }
    };
    this.__preparedStmtOfDeleteAllDeviceAlarms = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = 			"DELETE FROM deviceAlarm_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDeviceAlarmsByDeviceId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM deviceAlarm_table where deviceId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDeviceAlarmByDeviceIdAndAlarmId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM deviceAlarm_table where deviceId=? AND alarmId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDeviceAlarmByUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM deviceAlarm_table where uniqueId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceAlarm = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders 1 to 6 hold the new values and 7 and 8 select the row; updateDeviceAlarm
        // binds them in this order, not in the order of its own parameters.
        final String _query = "UPDATE deviceAlarm_table SET activeStatus=?,actionMode=?, playSoundEn=?, soundFileType=?, soundFileAddress=?, soundVolumeLevel=? WHERE deviceId=? AND alarmId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceAlarmByUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes only the three state fields of matching rows and leaves their sound settings as
        // they are.
        final String _query = "UPDATE deviceAlarm_table SET activeStatus=?,actionMode=?, playSoundEn=? WHERE uniqueId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceAlarmSoundSettingByUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE deviceAlarm_table SET soundFileType=?, soundFileAddress=?, soundVolumeLevel=? WHERE uniqueId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceAlarmStatusByUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE deviceAlarm_table SET activeStatus=? WHERE uniqueId=?";
        return _query;
      }
    };
  }

  // No type converters are needed because every column maps to a primitive, a boolean or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int deleteAllDeviceAlarms() {
    // Throws if the caller is inside a suspending transaction; every method in this class starts
    // with this check.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDeviceAlarms.acquire();
    try {
      // If executeUpdateDelete throws, setTransactionSuccessful is skipped, so endTransaction
      // rolls the delete back.
      __db.beginTransaction();
      try {
        // Returns the number of rows removed, which is 0 on an empty table.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released even on failure, so the next call can acquire the shared statement again.
      __preparedStmtOfDeleteAllDeviceAlarms.release(_stmt);
    }
  }

  @Override
  public int deleteAllDeviceAlarmsByDeviceId(long deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDeviceAlarmsByDeviceId.acquire();
    int _argIndex = 1;
    // Binding only fills in the statement and touches no data, so it can happen before the
    // transaction starts.
    _stmt.bindLong(_argIndex, deviceId);
    try {
      __db.beginTransaction();
      try {
        // Removes every alarm of the device; the count is 0 if the device has none.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllDeviceAlarmsByDeviceId.release(_stmt);
    }
  }

  @Override
  public int deleteDeviceAlarmByDeviceIdAndAlarmId(long deviceId, int alarmId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceAlarmByDeviceIdAndAlarmId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    // alarmId is an int but is bound with bindLong, which widens it without loss.
    _stmt.bindLong(_argIndex, alarmId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteDeviceAlarmByDeviceIdAndAlarmId.release(_stmt);
    }
  }

  @Override
  public int deleteDeviceAlarmByUniqueId(long uniqueId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceAlarmByUniqueId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uniqueId);
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows whose uniqueId matched, 0 when none did.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteDeviceAlarmByUniqueId.release(_stmt);
    }
  }

  @Override
  public List<DeviceAlarmRec> getAllDeviceAlarms(long deviceId) {
    final String _sql = "SELECT * FROM deviceAlarm_table WHERE deviceId = ?";
    // Borrows a pooled query object with room for one argument; release in the finally block
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copy and no cancellation signal; the read
    // runs without an explicit transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name instead of once per row; a missing column
      // throws before any row is read.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfActiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "activeStatus");
      final int _cursorIndexOfActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "actionMode");
      final int _cursorIndexOfPlaySoundEn = CursorUtil.getColumnIndexOrThrow(_cursor, "playSoundEn");
      final int _cursorIndexOfSoundFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileType");
      final int _cursorIndexOfSoundFileAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileAddress");
      final int _cursorIndexOfSoundVolumeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "soundVolumeLevel");
      // Sized to the row count; a device with no alarms yields an empty list, never null.
      final List<DeviceAlarmRec> _result = new ArrayList<DeviceAlarmRec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _tmpUniqueId;
        _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final int _tmpAlarmId;
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        final int _tmpActiveStatus;
        _tmpActiveStatus = _cursor.getInt(_cursorIndexOfActiveStatus);
        final int _tmpActionMode;
        _tmpActionMode = _cursor.getInt(_cursorIndexOfActionMode);
        final boolean _tmpPlaySoundEn;
        final int _tmp;
        // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfPlaySoundEn);
        _tmpPlaySoundEn = _tmp != 0;
        final int _tmpSoundFileType;
        _tmpSoundFileType = _cursor.getInt(_cursorIndexOfSoundFileType);
        final String _tmpSoundFileAddress;
        // A NULL address stays null, matching the explicit NULL bind used on writes.
        if (_cursor.isNull(_cursorIndexOfSoundFileAddress)) {
          _tmpSoundFileAddress = null;
        } else {
          _tmpSoundFileAddress = _cursor.getString(_cursorIndexOfSoundFileAddress);
        }
        final int _tmpSoundVolumeLevel;
        _tmpSoundVolumeLevel = _cursor.getInt(_cursorIndexOfSoundVolumeLevel);
        // The constructor arguments must follow DeviceAlarmRec's parameter order; all nine columns
        // are copied.
        _result.add(new DeviceAlarmRec(_tmpUniqueId,_tmpDeviceId,_tmpAlarmId,_tmpActiveStatus,_tmpActionMode,_tmpPlaySoundEn,_tmpSoundFileType,_tmpSoundFileAddress,_tmpSoundVolumeLevel));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertDeviceAlarm(DeviceAlarmRec entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row because of a constraint
      // conflict.
      final long _result = __insertionAdapterOfDeviceAlarmRec.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the alarm and sound fields of rows that match deviceId and alarmId. A call with
  // alarmId 3 and deviceId 7 binds 7 to slot 7 and 3 to slot 8, so it changes rows with deviceId 7
  // and alarmId 3. Returns how many rows changed, 0 if none matched.
  @Override
  public int updateDeviceAlarm(int alarmId, long deviceId, int activeStatus, int actionMode,
      boolean playSoundEn, int soundFileType, String soundFileAddress, int soundVolumeLevel) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceAlarm.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, activeStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, actionMode);
    _argIndex = 3;
    final int _tmp = playSoundEn ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, soundFileType);
    _argIndex = 5;
    // A null soundFileAddress sets the stored address to NULL rather than leaving the old value in
    // place.
    if (soundFileAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, soundFileAddress);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, soundVolumeLevel);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, alarmId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDeviceAlarm.release(_stmt);
    }
  }

  // Updates status, mode and sound flag of rows with this uniqueId and keeps their sound file
  // fields. Returns the changed-row count.
  @Override
  public int updateDeviceAlarmByUniqueId(long uniqueId, int activeStatus, int actionMode,
      boolean playSoundEn) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceAlarmByUniqueId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, activeStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, actionMode);
    _argIndex = 3;
    final int _tmp = playSoundEn ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, uniqueId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDeviceAlarmByUniqueId.release(_stmt);
    }
  }

  // Counterpart of updateDeviceAlarmByUniqueId for the sound fields: status, mode and flag stay
  // unchanged.
  @Override
  public int updateDeviceAlarmSoundSettingByUniqueId(long uniqueId, int soundFileType,
      String soundFileAddress, int soundVolumeLevel) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceAlarmSoundSettingByUniqueId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, soundFileType);
    _argIndex = 2;
    // As in updateDeviceAlarm, a null address clears the stored value.
    if (soundFileAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, soundFileAddress);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, soundVolumeLevel);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, uniqueId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDeviceAlarmSoundSettingByUniqueId.release(_stmt);
    }
  }

  // Changes only activeStatus. For example, uniqueId 5 with activeStatus 0 returns 1 if a row with
  // uniqueId 5 exists and 0 otherwise.
  @Override
  public int updateDeviceAlarmStatusByUniqueId(long uniqueId, int activeStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceAlarmStatusByUniqueId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, activeStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, uniqueId);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDeviceAlarmStatusByUniqueId.release(_stmt);
    }
  }
}
