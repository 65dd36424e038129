/*
 * Runs the SQL behind ChangeLogDao against changeLog_table on a Room database: one insert, five
 * delete variants and a full read into ChangeLogRec objects. The constructor compiles the insert
 * adapter and the delete statements once and keeps them in fields. Each method then only binds its
 * arguments, runs the statement inside its own transaction and hands the statement back for reuse.
 * Every method first checks that it is not inside a suspending transaction, because all of these
 * calls block the calling thread.
 */
package com.brirotix.motorcycle.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brirotix.motorcycle.data.db.entities.ChangeLogRec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChangeLogDao_Impl implements ChangeLogDao {
  // Shared by every adapter and statement below; all transactions are opened on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChangeLogRec> __insertionAdapterOfChangeLogRec;

  // Each SharedSQLiteStatement caches one compiled statement; acquire lends it out, and release
  // must follow, otherwise later calls compile a fresh copy each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChangeLog;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChangeLogByImei;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChangeLogs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChangeLogsByDeviceId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChangeLogsByDeviceImei;

  public ChangeLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChangeLogRec = new EntityInsertionAdapter<ChangeLogRec>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uniqueId of 0 into NULL, so a new record built with id 0 lets
        // SQLite assign the key if uniqueId is an integer primary key, while a record with
        // uniqueId 17 is stored as 17; OR IGNORE drops a row that would break a constraint instead
        // of throwing.
        return "INSERT OR IGNORE INTO `changeLog_table` (`uniqueId`,`deviceId`,`deviceImei`,`fieldId`,`changeDT`,`newValue`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ChangeLogRec value) {
        // Indexes follow the column list in the query above, from 1 for uniqueId to 6 for
        // newValue; reordering only one side shifts values into the wrong columns.
        statement.bindLong(1, value.getUniqueId());
        statement.bindLong(2, value.getDeviceId());
        statement.bindString(3, value.getDeviceImei());
        statement.bindLong(4, value.getFieldId());
        statement.bindString(5, value.getChangeDT());
        statement.bindString(6, value.getNewValue());
      }
    };
    this.__preparedStmtOfDeleteChangeLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM changeLog_table WHERE deviceId=? AND fieldId=? AND changeDT=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChangeLogByImei = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM changeLog_table WHERE deviceImei=? AND fieldId=? AND changeDT=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChangeLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM changeLog_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChangeLogsByDeviceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM changeLog_table WHERE deviceId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChangeLogsByDeviceImei = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM changeLog_table WHERE deviceImei=?";
        return _query;
      }
    };
  }

  @Override
  public long insertChangeLog(final ChangeLogRec rec) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; when OR IGNORE skips the row, the Android insert call reports -1
      // rather than throwing.
      final long _result = __insertionAdapterOfChangeLogRec.insertAndReturnId(rec);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteChangeLog(final long deviceId, final String changeDT, final int fieldId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChangeLog.acquire();
    // Binding order follows the SQL placeholders, not the parameter list: deviceId, then fieldId,
    // then changeDT, although the method takes changeDT before fieldId.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fieldId);
    _argIndex = 3;
    _stmt.bindString(_argIndex, changeDT);
    // Only rows matching all three values are removed, and the returned int is the row count, so 0
    // means no exact match, for example a changeDT string written in a different format.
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
      // Release sits in the outer finally, so the cached statement is returned even when the
      // delete or the transaction throws.
      __preparedStmtOfDeleteChangeLog.release(_stmt);
    }
  }

  @Override
  public int deleteChangeLogByImei(final String deviceImei, final String changeDT,
      final int fieldId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChangeLogByImei.acquire();
    // Same three-key delete as above, but matching on the IMEI string instead of the numeric
    // device id; the bind order is again imei, fieldId, changeDT.
    int _argIndex = 1;
    _stmt.bindString(_argIndex, deviceImei);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fieldId);
    _argIndex = 3;
    _stmt.bindString(_argIndex, changeDT);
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
      __preparedStmtOfDeleteChangeLogByImei.release(_stmt);
    }
  }

  @Override
  public int deleteAllChangeLogs() {
    __db.assertNotSuspendingTransaction();
    // There is no WHERE clause, so this empties the table and returns how many rows it held.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChangeLogs.acquire();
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
      __preparedStmtOfDeleteAllChangeLogs.release(_stmt);
    }
  }

  @Override
  public int deleteAllChangeLogsByDeviceId(final long deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChangeLogsByDeviceId.acquire();
    int _argIndex = 1;
    // Removes every change for one device; the IMEI variant below does the same, keyed by string.
    _stmt.bindLong(_argIndex, deviceId);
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
      __preparedStmtOfDeleteAllChangeLogsByDeviceId.release(_stmt);
    }
  }

  @Override
  public int deleteAllChangeLogsByDeviceImei(final String deviceImei) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChangeLogsByDeviceImei.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, deviceImei);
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
      __preparedStmtOfDeleteAllChangeLogsByDeviceImei.release(_stmt);
    }
  }

  @Override
  public List<ChangeLogRec> getAllChangeLogs() {
    // Reads every row with no ordering clause, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM changeLog_table ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so table column order does not matter, but a missing column
      // throws before any row is read.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfDeviceImei = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceImei");
      final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
      final int _cursorIndexOfChangeDT = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDT");
      final int _cursorIndexOfNewValue = CursorUtil.getColumnIndexOrThrow(_cursor, "newValue");
      // getCount only sizes the list; an empty table yields an empty list, never null.
      final List<ChangeLogRec> _result = new ArrayList<ChangeLogRec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChangeLogRec _item;
        final long _tmpUniqueId;
        _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final String _tmpDeviceImei;
        _tmpDeviceImei = _cursor.getString(_cursorIndexOfDeviceImei);
        final int _tmpFieldId;
        _tmpFieldId = _cursor.getInt(_cursorIndexOfFieldId);
        final String _tmpChangeDT;
        _tmpChangeDT = _cursor.getString(_cursorIndexOfChangeDT);
        final String _tmpNewValue;
        _tmpNewValue = _cursor.getString(_cursorIndexOfNewValue);
        _item = new ChangeLogRec(_tmpUniqueId,_tmpDeviceId,_tmpDeviceImei,_tmpFieldId,_tmpChangeDT,_tmpNewValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally keeps both from leaking when a row
      // fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because no column of this table needs a Room type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
