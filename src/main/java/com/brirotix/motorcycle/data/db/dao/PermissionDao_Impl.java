/*
 * Stores friend entries for each device, each with a friendNo, a friendName and a permissions
 * value, in permission_table, and maps them to PermissionRec objects for the PermissionDao
 * interface. The constructor prepares one insertion adapter and four reusable statements on the
 * given RoomDatabase. Write methods acquire a statement, bind arguments by position, run it in a
 * transaction and release it, returning the affected-row count or the new row id. Rows are
 * selected by deviceId, optionally narrowed by friendNo, and reads copy every matching row into a
 * new list.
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

import com.brirotix.motorcycle.data.db.entities.PermissionRec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PermissionDao_Impl implements PermissionDao {
  private final RoomDatabase __db;

  // Writes a whole PermissionRec with one statement and is reused by insertPermission.
  private final EntityInsertionAdapter<PermissionRec> __insertionAdapterOfPermissionRec;

  // Each shared statement is compiled once, acquired per call and released in a finally block so
  // the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeletePermission;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPermissionsByDeviceId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPermissions;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePermission;

  public PermissionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPermissionRec = new EntityInsertionAdapter<PermissionRec>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) writes a uniqueId of 0 as NULL instead of 0, and OR IGNORE skips a row that
        // breaks a constraint rather than raising an error.
        return "INSERT OR IGNORE INTO `permission_table` (`uniqueId`,`deviceId`,`friendNo`,`friendName`,`permissions`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@NonNull SupportSQLiteStatement statement,
          @NonNull PermissionRec value) {
        // Positions 1 to 5 must match the column list in createQuery; swapping them stores values
        // in the wrong columns.
        statement.bindLong(1, value.getUniqueId());
        statement.bindLong(2, value.getDeviceId());
        statement.bindString(3, value.getFriendNo());
        statement.bindString(4, value.getFriendName());
        statement.bindLong(5, value.getPermissions());
      }
    };
    this.__preparedStmtOfDeletePermission = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Within a device, an entry is selected by friendNo, so deletePermission and
        // updatePermission both key on the pair.
        final String _query = "DELETE FROM permission_table WHERE deviceId=? AND friendNo=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPermissionsByDeviceId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM permission_table WHERE deviceId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPermissions = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM permission_table ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePermission = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE permission_table SET friendName =?, permissions =? WHERE deviceId=? AND friendNo=?";
        return _query;
      }
    };
  }

  // No type converters are needed because every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int deleteAllPermissions() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPermissions.acquire();
    try {
      // If the delete throws, setTransactionSuccessful is skipped, so endTransaction rolls the
      // change back.
      __db.beginTransaction();
      try {
        // Returns the count of rows removed across all devices.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllPermissions.release(_stmt);
    }
  }

  @Override
  public int deleteAllPermissionsByDeviceId(long deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPermissionsByDeviceId.acquire();
    int _argIndex = 1;
    // Bound before the transaction begins; binding writes no data.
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
      __preparedStmtOfDeleteAllPermissionsByDeviceId.release(_stmt);
    }
  }

  // Removes one friend's entry for one device. For example, deviceId 7 with friendNo "12" removes
  // only that pair; returns 0 if no such entry existed.
  @Override
  public int deletePermission(long deviceId, String friendNo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePermission.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _stmt.bindString(_argIndex, friendNo);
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
      __preparedStmtOfDeletePermission.release(_stmt);
    }
  }

  @Override
  public List<PermissionRec> getAllPermissions(long deviceId) {
    final String _sql = "SELECT * FROM permission_table WHERE deviceId=?";
    // Borrows a pooled query with one argument slot; it goes back to the pool through release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name; a missing column throws before any row is
      // read.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfFriendNo = CursorUtil.getColumnIndexOrThrow(_cursor, "friendNo");
      final int _cursorIndexOfFriendName = CursorUtil.getColumnIndexOrThrow(_cursor, "friendName");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      // Sized to the row count; a device with no entries yields an empty list, not null.
      final List<PermissionRec> _result = new ArrayList<PermissionRec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _tmpUniqueId;
        _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final String _tmpFriendNo;
        _tmpFriendNo = _cursor.getString(_cursorIndexOfFriendNo);
        final String _tmpFriendName;
        _tmpFriendName = _cursor.getString(_cursorIndexOfFriendName);
        final long _tmpPermissions;
        // permissions is read as a long, the same width it is bound with on insert and update.
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        _result.add(new PermissionRec(_tmpUniqueId,_tmpDeviceId,_tmpFriendNo,_tmpFriendName,_tmpPermissions));
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if building a PermissionRec throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertPermission(PermissionRec entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row.
      final long _result = __insertionAdapterOfPermissionRec.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Sets the name and permissions of an existing (deviceId, friendNo) entry and never inserts one,
  // so a call for an unknown friend returns 0 and changes nothing. Bindings follow placeholder
  // order, so friendName goes first even though deviceId leads the parameter list.
  @Override
  public int updatePermission(long deviceId, String friendNo, String friendName, long permissions) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePermission.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, friendName);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, permissions);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 4;
    _stmt.bindString(_argIndex, friendNo);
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
      // Released on both success and failure so the shared statement is free for the next call.
      __preparedStmtOfUpdatePermission.release(_stmt);
    }
  }
}
