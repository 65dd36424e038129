/*
 * Keeps per-imei friend permission records in the permissions table. insertPermission adds one
 * PermissionRec and returns its row id, getAllPermissions reads every row, and the two deletes
 * clear either the whole table or only one imei's rows. One insert adapter and two delete
 * statements are built in the constructor and reused by each call. Every write runs through
 * CoroutinesRoom with an explicit transaction that commits only when the statement finishes
 * without throwing. The read runs without a transaction and with a cancellation signal tied to the
 * calling coroutine.
 */
package com.brirotix.motorcycle.database.permission;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PermissionDao_Impl implements PermissionDao {
  private final RoomDatabase __db;

  // Built once. It binds the five columns in the order the INSERT names them.
  private final EntityInsertionAdapter<PermissionRec> __insertionAdapterOfPermissionRec;

  // Compiled DELETE statements shared across calls. Each use acquires one and releases it
  // afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPermissions;

  private final SharedSQLiteStatement __preparedStmtOfDeletePermissionsByImei;

  public PermissionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPermissionRec = new EntityInsertionAdapter<PermissionRec>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a unique or primary-key conflict fail the statement with an exception
        // instead of replacing or skipping the row, and the surrounding transaction then rolls
        // back. nullif(?, 0) turns a rowId of 0 into NULL, so an unsaved record leaves the key for
        // SQLite to choose on an integer primary key.
        return "INSERT OR ABORT INTO `permissions` (`rowId`,`imei`,`friendNo`,`friend_name`,`permissions`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PermissionRec entity) {
        statement.bindLong(1, entity.getRowId());
        // imei, friendNo and friend_name are bound without a null branch, so their getters must
        // return non-null values.
        statement.bindString(2, entity.getImei());
        statement.bindString(3, entity.getFriendNo());
        statement.bindString(4, entity.getFriendName());
        // The permission value goes in as a 64-bit integer and is read back with getLong, so no
        // bits are lost either way.
        statement.bindLong(5, entity.getPermissions());
      }
    };
    this.__preparedStmtOfDeleteAllPermissions = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM permissions";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePermissionsByImei = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM permissions WHERE imei=?";
        return _query;
      }
    };
  }

  @Override
  public Object insertPermission(final PermissionRec item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid of the inserted row. A conflict throws before this returns, so no id
          // comes back for a rejected record.
          final Long _result = __insertionAdapterOfPermissionRec.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllPermissions(final Continuation<? super List<PermissionRec>> $completion) {
    // There is no ORDER BY, so rows come back in SQLite's scan order and callers must not rely on
    // insertion order.
    final String _sql = "SELECT * FROM permissions";
    // Pooled query with no bind arguments, released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PermissionRec>>() {
      @Override
      @NonNull
      public List<PermissionRec> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are found once, before the loop. A missing name such as friend_name
          // throws rather than giving a bad index.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
          final int _cursorIndexOfFriendNo = CursorUtil.getColumnIndexOrThrow(_cursor, "friendNo");
          final int _cursorIndexOfFriendName = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_name");
          final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
          // Sized to the row count. No rows gives an empty list.
          final List<PermissionRec> _result = new ArrayList<PermissionRec>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PermissionRec _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpImei;
            _tmpImei = _cursor.getString(_cursorIndexOfImei);
            final String _tmpFriendNo;
            _tmpFriendNo = _cursor.getString(_cursorIndexOfFriendNo);
            final String _tmpFriendName;
            _tmpFriendName = _cursor.getString(_cursorIndexOfFriendName);
            final long _tmpPermissions;
            _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
            _item = new PermissionRec(_tmpRowId,_tmpImei,_tmpFriendNo,_tmpFriendName,_tmpPermissions);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor and pooled query are freed even when a read throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllPermissions(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // Acquired before the transaction and released in the outer finally, so it goes back to
        // its pool even when beginTransaction or the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPermissions.acquire();
        try {
          __db.beginTransaction();
          try {
            // With no WHERE clause every row goes. The result is how many rows were removed, 0 on
            // an empty table.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllPermissions.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePermissionsByImei(final String imei, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePermissionsByImei.acquire();
        int _argIndex = 1;
        // A null imei is bound as SQL NULL, and imei=NULL matches no row, so the call deletes
        // nothing and returns 0.
        if (imei == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, imei);
        }
        try {
          __db.beginTransaction();
          try {
            // Count of removed rows for this imei, for example 3 when three friends had
            // permissions on it.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeletePermissionsByImei.release(_stmt);
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every field is a long or String.
    return Collections.emptyList();
  }
}
