/*
 * Keeps per-device alarm settings in the `alarm` table, keyed in practice by imei and alarmId, and
 * turns its rows into AlarmRec objects. The constructor builds one insertion adapter and four
 * reusable statements on the shared RoomDatabase. Each write method acquires its statement, binds
 * arguments in placeholder order, runs it inside a transaction and releases the statement in a
 * finally block. insertAlarm, deleteAllAlarms and getAllAlarms suspend through CoroutinesRoom,
 * while the other methods block the caller and first assert they are not inside a suspending
 * transaction; all three reads map cursor rows to AlarmRec the same way.
 */
package com.brirotix.motorcycle.database.alarm;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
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
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl implements AlarmDao {
  // The database that every statement and query here runs on; each transaction is begun and ended
  // on this object.
  private final RoomDatabase __db;

  // Writes a whole AlarmRec as one row; only insertAlarm uses it.
  private final EntityInsertionAdapter<AlarmRec> __insertionAdapterOfAlarmRec;

  // Reusable statements: each method pairs acquire with release in a finally block, so a failed
  // execution still returns the statement for the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAlarms;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAlarm;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAlarm;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAlarmsByImei;

  public AlarmDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmRec = new EntityInsertionAdapter<AlarmRec>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL so the database picks the key, while any other
        // rowId is stored as given; OR ABORT makes a constraint violation fail the statement with
        // an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `alarm` (`rowId`,`imei`,`alarmId`,`activity`,`actionMode`,`playSound`,`soundFileType`,`soundFileAddress`,`soundVolumeLevel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AlarmRec entity) {
        // Placeholder positions 1 to 9 follow the column list above, so reordering columns means
        // changing both the query and these indexes together.
        statement.bindLong(1, entity.getRowId());
        if (entity.getImei() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getImei());
        }
        statement.bindLong(3, entity.getAlarmId());
        statement.bindLong(4, entity.getActivity());
        // actionMode is a nullable Integer, so a missing mode is stored as SQL NULL rather than a
        // number.
        if (entity.getActionMode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getActionMode());
        }
        // Stored as 1 for true and 0 for false; the reads below turn any nonzero value back into
        // true.
        final int _tmp = entity.getPlaySound() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getSoundFileType());
        if (entity.getSoundFileAddress() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSoundFileAddress());
        }
        statement.bindLong(9, entity.getSoundVolumeLevel());
      }
    };
    this.__preparedStmtOfDeleteAllAlarms = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM alarm";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAlarm = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Binding order is the six SET values at positions 1 to 6, then imei at 7 and alarmId at 8
        // for the WHERE clause.
        final String _query = "UPDATE alarm SET activity=?, actionMode=?, playSound=?, soundFileType=?, soundFileAddress=?, soundVolumeLevel=? WHERE imei=? AND alarmId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAlarm = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM alarm WHERE imei=? AND alarmId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAlarmsByImei = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM alarm WHERE imei=?";
        return _query;
      }
    };
  }

  // Inserts inside a transaction on Room's coroutine dispatcher (the true flag) and resumes the
  // caller with the row id SQLite assigned, e.g. the next free key when the record's rowId was 0.
  @Override
  public Object insertAlarm(final AlarmRec alarm, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfAlarmRec.insertAndReturnId(alarm);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empties the table inside a transaction and returns the number of rows removed, e.g. 5 when
  // five alarm settings existed, or 0 on an empty table.
  @Override
  public Object deleteAllAlarms(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAlarms.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllAlarms.release(_stmt);
        }
      }
    }, $completion);
  }

  // Blocking update of one alarm's settings. Only rows whose imei and alarmId both match change;
  // the affected-row count is discarded, so a call that matches nothing returns normally and
  // leaves the table as it was.
  @Override
  public void updateAlarm(final String imei, final int alarmId, final int activity,
      final Integer actionMode, final boolean playSound, final int soundFileType,
      final String soundFileAddress, final int soundVolumeLevel) {
    // Throws if called from a coroutine that holds a suspending transaction, since this blocking
    // call would run outside it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAlarm.acquire();
    // _argIndex walks the placeholders in the order they appear in the UPDATE text, starting at 1
    // as SQLite requires.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, activity);
    _argIndex = 2;
    if (actionMode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, actionMode);
    }
    _argIndex = 3;
    // Same 1/0 encoding of the boolean that the insert uses.
    final int _tmp = playSound ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, soundFileType);
    _argIndex = 5;
    if (soundFileAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, soundFileAddress);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, soundVolumeLevel);
    _argIndex = 7;
    // A null imei is bound as NULL, and in SQL imei=NULL is never true, so a null imei updates no
    // rows.
    if (imei == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imei);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, alarmId);
    // The statement is bound before the transaction starts; the outer finally releases it whether
    // the update succeeds or throws.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAlarm.release(_stmt);
    }
  }

  // Blocking delete of the single alarm setting identified by device and alarm id; as with the
  // update, a null imei matches nothing and the count is discarded.
  @Override
  public void deleteAlarm(final String imei, final int alarmId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlarm.acquire();
    int _argIndex = 1;
    if (imei == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imei);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, alarmId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAlarm.release(_stmt);
    }
  }

  // Blocking delete of every alarm setting of one device, e.g. all rows for an imei when that
  // device is removed; a null imei deletes nothing.
  @Override
  public void deleteAlarmsByImei(final String imei) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlarmsByImei.acquire();
    int _argIndex = 1;
    if (imei == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imei);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAlarmsByImei.release(_stmt);
    }
  }

  // Suspending read of the whole table. The false flag runs it outside a transaction, and the
  // cancellation signal lets a cancelled coroutine stop the running query.
  @Override
  public Object getAllAlarms(final Continuation<? super List<AlarmRec>> $completion) {
    final String _sql = "SELECT * FROM alarm";
    // The query object is acquired here with zero arguments and released in the finally block
    // after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AlarmRec>>() {
      @Override
      @NonNull
      public List<AlarmRec> call() throws Exception {
        // The cursor and the query object are both closed in the finally block, even when reading
        // a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop; getColumnIndexOrThrow
          // throws if the table lacks one of these columns.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activity");
          final int _cursorIndexOfActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "actionMode");
          final int _cursorIndexOfPlaySound = CursorUtil.getColumnIndexOrThrow(_cursor, "playSound");
          final int _cursorIndexOfSoundFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileType");
          final int _cursorIndexOfSoundFileAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileAddress");
          final int _cursorIndexOfSoundVolumeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "soundVolumeLevel");
          // The list is sized to the cursor's row count, so an empty table yields an empty list,
          // never null.
          final List<AlarmRec> _result = new ArrayList<AlarmRec>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AlarmRec _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpImei;
            // Nullable columns are checked with isNull first, because getString on a NULL column
            // does not give a null String in every case.
            if (_cursor.isNull(_cursorIndexOfImei)) {
              _tmpImei = null;
            } else {
              _tmpImei = _cursor.getString(_cursorIndexOfImei);
            }
            final int _tmpAlarmId;
            _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
            final int _tmpActivity;
            _tmpActivity = _cursor.getInt(_cursorIndexOfActivity);
            final Integer _tmpActionMode;
            if (_cursor.isNull(_cursorIndexOfActionMode)) {
              _tmpActionMode = null;
            } else {
              _tmpActionMode = _cursor.getInt(_cursorIndexOfActionMode);
            }
            final boolean _tmpPlaySound;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPlaySound);
            // Any nonzero stored value reads as true, e.g. 1 or 2, and only 0 reads as false.
            _tmpPlaySound = _tmp != 0;
            final int _tmpSoundFileType;
            _tmpSoundFileType = _cursor.getInt(_cursorIndexOfSoundFileType);
            final String _tmpSoundFileAddress;
            if (_cursor.isNull(_cursorIndexOfSoundFileAddress)) {
              _tmpSoundFileAddress = null;
            } else {
              _tmpSoundFileAddress = _cursor.getString(_cursorIndexOfSoundFileAddress);
            }
            final int _tmpSoundVolumeLevel;
            _tmpSoundVolumeLevel = _cursor.getInt(_cursorIndexOfSoundVolumeLevel);
            // Constructor arguments follow the column order of the insert: rowId, imei, alarmId,
            // activity, actionMode, playSound, soundFileType, soundFileAddress, soundVolumeLevel.
            _item = new AlarmRec(_tmpRowId,_tmpImei,_tmpAlarmId,_tmpActivity,_tmpActionMode,_tmpPlaySound,_tmpSoundFileType,_tmpSoundFileAddress,_tmpSoundVolumeLevel);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Blocking read of one device's alarm settings; unlike getAllAlarms it runs on the caller's
  // thread with no cancellation signal.
  @Override
  public List<AlarmRec> getAlarmsByImei(final String imei) {
    final String _sql = "SELECT * FROM alarm WHERE imei=?";
    // Acquired with one argument slot, filled by the imei below; a null imei binds NULL and so
    // returns an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (imei == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imei);
    }
    // The check comes after binding but before the query runs, so a call from a suspending
    // transaction fails before touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activity");
      final int _cursorIndexOfActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "actionMode");
      final int _cursorIndexOfPlaySound = CursorUtil.getColumnIndexOrThrow(_cursor, "playSound");
      final int _cursorIndexOfSoundFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileType");
      final int _cursorIndexOfSoundFileAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileAddress");
      final int _cursorIndexOfSoundVolumeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "soundVolumeLevel");
      final List<AlarmRec> _result = new ArrayList<AlarmRec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AlarmRec _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final int _tmpAlarmId;
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        final int _tmpActivity;
        _tmpActivity = _cursor.getInt(_cursorIndexOfActivity);
        final Integer _tmpActionMode;
        if (_cursor.isNull(_cursorIndexOfActionMode)) {
          _tmpActionMode = null;
        } else {
          _tmpActionMode = _cursor.getInt(_cursorIndexOfActionMode);
        }
        final boolean _tmpPlaySound;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPlaySound);
        _tmpPlaySound = _tmp != 0;
        final int _tmpSoundFileType;
        _tmpSoundFileType = _cursor.getInt(_cursorIndexOfSoundFileType);
        final String _tmpSoundFileAddress;
        if (_cursor.isNull(_cursorIndexOfSoundFileAddress)) {
          _tmpSoundFileAddress = null;
        } else {
          _tmpSoundFileAddress = _cursor.getString(_cursorIndexOfSoundFileAddress);
        }
        final int _tmpSoundVolumeLevel;
        _tmpSoundVolumeLevel = _cursor.getInt(_cursorIndexOfSoundVolumeLevel);
        _item = new AlarmRec(_tmpRowId,_tmpImei,_tmpAlarmId,_tmpActivity,_tmpActionMode,_tmpPlaySound,_tmpSoundFileType,_tmpSoundFileAddress,_tmpSoundVolumeLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a list rather than one record: empty when no row has this imei and alarmId, and every
  // matching row otherwise, so callers read the first element if they expect one.
  @Override
  public List<AlarmRec> getAlarmByImeiAndId(final String imei, final int alarmId) {
    final String _sql = "SELECT * FROM alarm WHERE imei=? AND alarmId=? ";
    // Two argument slots: imei at position 1 and alarmId at position 2, in the order of the WHERE
    // clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (imei == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imei);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, alarmId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activity");
      final int _cursorIndexOfActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "actionMode");
      final int _cursorIndexOfPlaySound = CursorUtil.getColumnIndexOrThrow(_cursor, "playSound");
      final int _cursorIndexOfSoundFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileType");
      final int _cursorIndexOfSoundFileAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "soundFileAddress");
      final int _cursorIndexOfSoundVolumeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "soundVolumeLevel");
      final List<AlarmRec> _result = new ArrayList<AlarmRec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AlarmRec _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final int _tmpAlarmId;
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        final int _tmpActivity;
        _tmpActivity = _cursor.getInt(_cursorIndexOfActivity);
        final Integer _tmpActionMode;
        if (_cursor.isNull(_cursorIndexOfActionMode)) {
          _tmpActionMode = null;
        } else {
          _tmpActionMode = _cursor.getInt(_cursorIndexOfActionMode);
        }
        final boolean _tmpPlaySound;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPlaySound);
        _tmpPlaySound = _tmp != 0;
        final int _tmpSoundFileType;
        _tmpSoundFileType = _cursor.getInt(_cursorIndexOfSoundFileType);
        final String _tmpSoundFileAddress;
        if (_cursor.isNull(_cursorIndexOfSoundFileAddress)) {
          _tmpSoundFileAddress = null;
        } else {
          _tmpSoundFileAddress = _cursor.getString(_cursorIndexOfSoundFileAddress);
        }
        final int _tmpSoundVolumeLevel;
        _tmpSoundVolumeLevel = _cursor.getInt(_cursorIndexOfSoundVolumeLevel);
        _item = new AlarmRec(_tmpRowId,_tmpImei,_tmpAlarmId,_tmpActivity,_tmpActionMode,_tmpPlaySound,_tmpSoundFileType,_tmpSoundFileAddress,_tmpSoundVolumeLevel);
        _result.add(_item);
      }
      // The rows come back in whatever order SQLite returns them, since the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every column maps to a long, int, Integer, boolean or
  // String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
