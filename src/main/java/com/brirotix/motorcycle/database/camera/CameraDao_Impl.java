/*
 * Reads and writes cameras_tbl for CameraDao. The constructor prepares one insert adapter and one
 * shared delete statement, which insertCamera and deleteAllCameras reuse. getAllCameras,
 * insertCamera and deleteAllCameras are suspending and run through CoroutinesRoom.execute, each
 * write inside its own transaction. findCameraByImei instead queries on the caller's thread. Both
 * reads turn each cursor row into a CameraRec by column name, in the order rowId, vehicleId, imei,
 * name, simcardNo, deviceType, permissions.
 */
package com.brirotix.motorcycle.database.camera;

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
public final class CameraDao_Impl implements CameraDao {
  // Every query and transaction runs through this database, and the adapter and statement below
  // are bound to it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CameraRec> __insertionAdapterOfCameraRec;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCameras;

  public CameraDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCameraRec = new EntityInsertionAdapter<CameraRec>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL, so SQLite assigns the next autoincrement id.
        // A CameraRec with rowId 0 gets a fresh id, while one with rowId 7 is stored as 7. OR
        // ABORT makes an insert whose rowId is already taken throw.
        return "INSERT OR ABORT INTO `cameras_tbl` (`rowId`,`vehicleId`,`imei`,`name`,`simcardNo`,`deviceType`,`permissions`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CameraRec entity) {
        // Positions 1 to 7 follow the column order in createQuery. The four text fields are bound
        // with bindString, matching their NOT NULL columns.
        statement.bindLong(1, entity.getRowId());
        statement.bindString(2, entity.getVehicleId());
        statement.bindString(3, entity.getImei());
        statement.bindString(4, entity.getName());
        statement.bindString(5, entity.getSimcardNo());
        statement.bindLong(6, entity.getDeviceType());
        statement.bindLong(7, entity.getPermissions());
      }
    };
    // Compiles this DELETE once and lends it out. Each acquire in deleteAllCameras is paired with
    // a release.
    this.__preparedStmtOfDeleteAllCameras = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM cameras_tbl";
        return _query;
      }
    };
  }

  @Override
  public Object getAllCameras(final Continuation<? super List<CameraRec>> $completion) {
    final String _sql = "SELECT * FROM cameras_tbl";
    // Taken from Room's statement pool with zero arguments, and returned to it in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the running SQLite query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this read is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CameraRec>>() {
      @Override
      @NonNull
      public List<CameraRec> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column throws
          // rather than reading the wrong field.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
          // Sized to the row count. An empty table gives an empty list, never null.
          final List<CameraRec> _result = new ArrayList<CameraRec>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CameraRec _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpVehicleId;
            _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            final String _tmpImei;
            _tmpImei = _cursor.getString(_cursorIndexOfImei);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSimcardNo;
            _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
            final int _tmpDeviceType;
            _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
            final long _tmpPermissions;
            _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
            _item = new CameraRec(_tmpRowId,_tmpVehicleId,_tmpImei,_tmpName,_tmpSimcardNo,_tmpDeviceType,_tmpPermissions);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the statement to the pool even when mapping a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertCamera(final CameraRec item, final Continuation<? super Long> $completion) {
    // true asks Room to run the callable as a transaction, which the begin and end calls below
    // open and close.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row's id, so a CameraRec inserted with rowId 0 comes back with the id
          // SQLite chose. If the insert throws, setTransactionSuccessful is skipped and
          // endTransaction rolls back.
          final Long _result = __insertionAdapterOfCameraRec.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllCameras(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The outer try releases the shared statement even if beginTransaction or the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCameras.acquire();
        try {
          __db.beginTransaction();
          try {
            // The number of rows deleted, which is 0 for an empty table.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllCameras.release(_stmt);
        }
      }
    }, $completion);
  }

  // A blocking lookup, unlike the three suspending methods. It returns the first matching camera
  // or null.
  @Override
  public CameraRec findCameraByImei(final String imei) {
    final String _sql = "SELECT * FROM cameras_tbl WHERE imei=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null imei binds NULL, and imei=NULL matches no row in SQL, so the result is then null.
    if (imei == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imei);
    }
    // This method is not suspending, so Room asserts that the call is not made from within a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final CameraRec _result;
      // cameras_tbl has no unique rule on imei and the query has no ORDER BY. With two matching
      // rows, which one is returned is not fixed.
      if (_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpVehicleId;
        _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSimcardNo;
        _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        _result = new CameraRec(_tmpRowId,_tmpVehicleId,_tmpImei,_tmpName,_tmpSimcardNo,_tmpDeviceType,_tmpPermissions);
      } else {
        // No row with this imei gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No column needs a type converter, since every CameraRec field is read with getLong, getInt
    // or getString.
    return Collections.emptyList();
  }
}
