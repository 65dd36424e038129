/*
 * Stores and reads change-log rows in ChangeLog_tbl through one RoomDatabase. insert writes a
 * ChangeLogRec with a replace-on-conflict insert, getAll reads every row back ordered by changeDT,
 * and deleteChangelog removes the rows matching one imei, changeDT and fieldId. The insert adapter
 * and the delete statement are built once in the constructor and reused by each call. Writes run
 * through CoroutinesRoom inside a transaction; the read runs outside one with a cancellation
 * signal, so cancelling the calling coroutine can stop the query.
 */
package com.brirotix.motorcycle.database.changelog;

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
public final class ChangeLogDao_Impl implements ChangeLogDao {
  private final RoomDatabase __db;

  // Built once here and reused for every insert. It binds the five columns in the order the INSERT
  // lists them.
  private final EntityInsertionAdapter<ChangeLogRec> __insertionAdapterOfChangeLogRec;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChangelog;

  public ChangeLogDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChangeLogRec = new EntityInsertionAdapter<ChangeLogRec>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE deletes any row that conflicts on a unique or primary key and writes this one
        // in its place. nullif(?, 0) stores a rowId of 0 as NULL, so an unsaved record with rowId
        // 0 leaves SQLite to choose the key on an integer primary key instead of writing 0.
        return "INSERT OR REPLACE INTO `ChangeLog_tbl` (`rowId`,`imei`,`fieldId`,`changeDT`,`newValue`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChangeLogRec entity) {
        statement.bindLong(1, entity.getRowId());
        // imei, changeDT and newValue are bound with no null branch, unlike the parameters of
        // deleteChangelog, so their getters must return non-null values here.
        statement.bindString(2, entity.getImei());
        statement.bindLong(3, entity.getFieldId());
        statement.bindString(4, entity.getChangeDT());
        statement.bindString(5, entity.getNewValue());
      }
    };
    this.__preparedStmtOfDeleteChangelog = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ChangeLog_tbl WHERE imei=? AND changeDT=? AND fieldId=?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ChangeLogRec item, final Continuation<? super Unit> $completion) {
    // true runs the callable under a transaction. The explicit begin, success mark and end make
    // the insert commit only when it doesn't throw; an exception reaches endTransaction without
    // the success mark and the write is rolled back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChangeLogRec.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<ChangeLogRec>> $completion) {
    // changeDT is compared as text, so the order is chronological only when the stored format
    // sorts that way, such as a zero-padded year-month-day-time form.
    final String _sql = "SELECT * FROM ChangeLog_tbl ORDER BY changeDT ASC";
    // Pooled query with zero bind arguments. It is released in the finally below to return it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChangeLogRec>>() {
      @Override
      @NonNull
      public List<ChangeLogRec> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once, before the loop. A missing column throws instead
          // of reading a wrong index.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
          final int _cursorIndexOfFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldId");
          final int _cursorIndexOfChangeDT = CursorUtil.getColumnIndexOrThrow(_cursor, "changeDT");
          final int _cursorIndexOfNewValue = CursorUtil.getColumnIndexOrThrow(_cursor, "newValue");
          // Presized to the row count. An empty table yields an empty list, never null.
          final List<ChangeLogRec> _result = new ArrayList<ChangeLogRec>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChangeLogRec _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpImei;
            _tmpImei = _cursor.getString(_cursorIndexOfImei);
            final int _tmpFieldId;
            _tmpFieldId = _cursor.getInt(_cursorIndexOfFieldId);
            final String _tmpChangeDT;
            _tmpChangeDT = _cursor.getString(_cursorIndexOfChangeDT);
            final String _tmpNewValue;
            _tmpNewValue = _cursor.getString(_cursorIndexOfNewValue);
            _item = new ChangeLogRec(_tmpRowId,_tmpImei,_tmpFieldId,_tmpChangeDT,_tmpNewValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement in finally frees both even when a
          // column lookup or read throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteChangelog(final String imei, final String changeDt, final int fieldId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // Reuses the compiled DELETE. It is handed back in the outer finally, so it is freed even
        // if the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChangelog.acquire();
        int _argIndex = 1;
        // A null imei or changeDt is bound as SQL NULL. Since imei=NULL is never true in SQL, such
        // a call deletes nothing and returns 0.
        if (imei == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, imei);
        }
        _argIndex = 2;
        if (changeDt == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, changeDt);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, fieldId);
        try {
          __db.beginTransaction();
          try {
            // The number of rows removed, for example 2 when two entries share the same imei,
            // changeDT and fieldId.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteChangelog.release(_stmt);
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a long, int or String.
    return Collections.emptyList();
  }
}
