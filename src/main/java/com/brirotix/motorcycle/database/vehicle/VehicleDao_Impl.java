/*
 * Keeps vehicle records in the vehicle table and finds them by their string id. getAllVehicles and
 * findVehicleById map rows to VehicleRec the same way: a NULL type becomes a null Integer and the
 * stored isMine number becomes a boolean. insertVehicle adds a row unless it conflicts, and the
 * two deletes clear either the table or one id. The insert adapter and both delete statements are
 * built once in the constructor and reused. The suspending methods run through CoroutinesRoom,
 * with writes in a transaction, while findVehicleById blocks and queries on the caller's thread.
 */
package com.brirotix.motorcycle.database.vehicle;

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
public final class VehicleDao_Impl implements VehicleDao {
  private final RoomDatabase __db;

  // Built once. It writes type as NULL when absent and isMine as 1 or 0.
  private final EntityInsertionAdapter<VehicleRec> __insertionAdapterOfVehicleRec;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVehicles;

  private final SharedSQLiteStatement __preparedStmtOfDeleteVehicleById;

  public VehicleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleRec = new EntityInsertionAdapter<VehicleRec>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE skips a row that would break a unique or primary-key constraint and leaves the
        // existing row untouched. nullif(?, 0) turns a rowId of 0 into NULL, so a new record
        // leaves its key for SQLite to pick on an integer primary key.
        return "INSERT OR IGNORE INTO `vehicle` (`rowId`,`id`,`name`,`type`,`isMine`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final VehicleRec entity) {
        statement.bindLong(1, entity.getRowId());
        // id and name are bound without a null branch, so their getters must return non-null
        // values.
        statement.bindString(2, entity.getId());
        statement.bindString(3, entity.getName());
        // type is nullable, so an absent value is stored as SQL NULL and later read back as null
        // rather than 0.
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getType());
        }
        // SQLite has no boolean type, so isMine is stored as 1 for true and 0 for false.
        final int _tmp5 = entity.isMine() ? 1 : 0;
        statement.bindLong(5, _tmp5);
      }
    };
    this.__preparedStmtOfDeleteAllVehicles = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM vehicle";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteVehicleById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM vehicle WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public Object getAllVehicles(final Continuation<? super List<VehicleRec>> $completion) {
    // There is no ORDER BY, so row order is SQLite's scan order.
    final String _sql = "SELECT * FROM vehicle";
    // Pooled query with no bind arguments, released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction for this read. The cancellation signal lets a cancelled coroutine
    // stop the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<VehicleRec>>() {
      @Override
      @NonNull
      public List<VehicleRec> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are found once, before the loop. A missing column throws.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
          final List<VehicleRec> _result = new ArrayList<VehicleRec>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VehicleRec _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final Integer _tmpType;
            // Checked before reading because getInt turns NULL into 0, which would lose the
            // difference between no type and type 0.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            final boolean _tmpIsMine;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMine);
            // Any nonzero value counts as true, so a stored 2 reads as isMine = true.
            _tmpIsMine = _tmp != 0;
            _item = new VehicleRec(_tmpRowId,_tmpId,_tmpName,_tmpType,_tmpIsMine);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor and pooled query are freed even when a read throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertVehicle(final VehicleRec item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row's rowid, or -1 when OR IGNORE skipped a conflicting row. The
          // transaction still commits in that case.
          final Long _result = __insertionAdapterOfVehicleRec.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public VehicleRec findVehicleById(final String id) {
    // Blocking lookup. Unlike the other methods it does not suspend, so the caller decides which
    // thread it runs on.
    final String _sql = "SELECT * FROM vehicle WHERE id=?";
    // Pooled query with one bind argument for the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Since id=NULL is never true, the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Refuses to run when the thread carries a suspending transaction's coroutine context without
    // being inside that transaction, where the query would run outside it.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final VehicleRec _result;
      // Only the first row is read. With no match the method returns null, and if several rows
      // share the id, the one SQLite returns first wins.
      if (_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpType;
        // Same NULL check as getAllVehicles, so a missing type stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final boolean _tmpIsMine;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMine);
        // Nonzero means true, as in getAllVehicles.
        _tmpIsMine = _tmp != 0;
        _result = new VehicleRec(_tmpRowId,_tmpId,_tmpName,_tmpType,_tmpIsMine);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Freed in finally, so a failed read still closes the cursor and returns the query to its
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object deleteAllVehicles(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // Acquired before the transaction and released in the outer finally, so it is freed even
        // if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVehicles.acquire();
        try {
          __db.beginTransaction();
          try {
            // No WHERE clause, so this removes every vehicle and returns how many, 0 when the
            // table is already empty.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllVehicles.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteVehicleById(final String id, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVehicleById.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL, which matches no row, so the result is 0.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        try {
          __db.beginTransaction();
          try {
            // Rows removed for this id. The count exceeds 1 only if the table holds duplicates of
            // that id.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteVehicleById.release(_stmt);
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because Integer, boolean, long and String map to SQLite
    // columns directly.
    return Collections.emptyList();
  }
}
