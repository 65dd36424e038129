/*
 * Stores, updates, deletes and reads `CommandRec` rows in the `command` table through Room. Writes
 * go through two statement adapters that bind all eight columns in one fixed order, and reads
 * rebuild records from the cursor in that same order. The enum column is saved as a constant name
 * and parsed back by a pair of private converters. Insert and update are suspending calls run by
 * Room's coroutine helper inside a transaction. Delete and the two selects block the calling
 * thread and assert that no suspending transaction is open.
 */
package com.brirotix.motorcycle.database.command;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brirotix.motorcycle.model.AlarmActionMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommandDao_Impl implements CommandDao {
    // Database shared by every adapter and query here; every write opens and closes its own
    // transaction on it.
    private final RoomDatabase db;

    // Builds the INSERT statement and fills it from a `CommandRec`; `insertCommand` uses it.
    private final EntityInsertionAdapter<CommandRec> insertionAdapter;

    // Builds the UPDATE-by-key statement and fills it from a `CommandRec`; `updateCommand` uses
    // it.
    private final EntityDeletionOrUpdateAdapter<CommandRec> updateAdapter;

    // One reusable compiled DELETE; `deleteCommand` must acquire it and then release it.
    private final SharedSQLiteStatement deleteCommandStatement;

    public CommandDao_Impl(final RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<CommandRec>(db) {

            @Override
            protected String createQuery() {
                // `nullif(?, 0)` turns a rowId of 0 into NULL, so a new record built with rowId 0
                // is inserted with a NULL key and not a literal 0. With OR ABORT, a constraint
                // clash throws and the statement is rolled back.
                return "INSERT OR ABORT INTO `command` (`rowId`,`imei`,`commandId`,`sendDateTimeMs`,`isSending`,`nextCmdRowId`,`commandData`,`deviceAlarmActionMode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final CommandRec value) {
                // Bind positions 1 to 8 follow the column list in the INSERT text; reordering
                // either one without the other puts values in the wrong columns.
                stmt.bindLong(1, value.getRowId());
                if (value.getImei() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImei());
                }
                stmt.bindLong(3, value.getCommandId());
                if (value.getSendDateTimeMs() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getSendDateTimeMs());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers turn
                // any nonzero value back into true.
                final int _tmp = value.isSending() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                if (value.getNextCmdRowId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getNextCmdRowId());
                }
                if (value.getCommandData() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCommandData());
                }
                if (value.getDeviceAlarmActionMode() == null) {
                    stmt.bindNull(8);
                } else {
                    // The enum is stored as its constant name, for example `SMSAndCall`, and
                    // parsed back by `alarmActionModeFromString`.
                    final String _tmp_1 = alarmActionModeToString(value.getDeviceAlarmActionMode());
                    stmt.bindString(8, _tmp_1);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CommandRec>(db) {
            @Override
            protected String createQuery() {
                // Every column, the key included, is set from the record, and the WHERE clause
                // picks the row by that same key. An update therefore cannot move a row to a new
                // rowId.
                return "UPDATE OR ABORT `command` SET `rowId` = ?,`imei` = ?,`commandId` = ?,`sendDateTimeMs` = ?,`isSending` = ?,`nextCmdRowId` = ?,`commandData` = ?,`deviceAlarmActionMode` = ? WHERE `rowId` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final CommandRec value) {
                stmt.bindLong(1, value.getRowId());
                if (value.getImei() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImei());
                }
                stmt.bindLong(3, value.getCommandId());
                if (value.getSendDateTimeMs() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getSendDateTimeMs());
                }
                final int _tmp = value.isSending() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                if (value.getNextCmdRowId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getNextCmdRowId());
                }
                if (value.getCommandData() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCommandData());
                }
                if (value.getDeviceAlarmActionMode() == null) {
                    stmt.bindNull(8);
                } else {
                    final String _tmp_1 = alarmActionModeToString(value.getDeviceAlarmActionMode());
                    stmt.bindString(8, _tmp_1);
                }
                // Position 9 fills the WHERE placeholder. If no row has this rowId, nothing is
                // changed and the update reports 0.
                stmt.bindLong(9, value.getRowId());
            }
        };
        this.deleteCommandStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM command WHERE rowId=?";
                return _query;
            }
        };
    }

    @Override
    public Object insertCommand(final CommandRec commandRec,
            final Continuation<? super Long> continuation) {
        // `CoroutinesRoom.execute` runs the callable off the caller and suspends until it
        // finishes. The return type is Object because of the suspending-call form, and the true
        // flag marks the work as a transaction.
        return CoroutinesRoom.execute(db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                db.beginTransaction();
                try {
                    // Returns the rowid SQLite assigned, which is a new key when rowId was 0. If
                    // the insert throws, the transaction is never marked successful, so
                    // `endTransaction` rolls it back.
                    final Long _result = insertionAdapter.insertAndReturnId(commandRec);
                    db.setTransactionSuccessful();
                    return _result;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateCommand(final CommandRec commandRec,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                db.beginTransaction();
                try {
                    // `handle` returns the number of rows changed: 1 when the rowId exists, 0 when
                    // it does not.
                    final int _total = updateAdapter.handle(commandRec);
                    db.setTransactionSuccessful();
                    return _total;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public int deleteCommand(final long rowId) {
        // This call blocks, so it must not run inside a suspending transaction; the assert fails
        // fast in that case.
        db.assertNotSuspendingTransaction();
        // The shared statement is released in the outer finally, so it goes back even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = deleteCommandStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, rowId);
        try {
            db.beginTransaction();
            try {
                // Gives the number of rows deleted. Because rowId is the match key, this is 0 for
                // an unknown id and 1 otherwise.
                final int _result = _stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
                return _result;
            } finally {
                db.endTransaction();
            }
        } finally {
            deleteCommandStatement.release(_stmt);
        }
    }

    @Override
    public CommandRec selectCommandById(final long rowId) {
        // LIMIT 1 lets the cursor hold at most one row, so only the first match is read.
        final String _sql = "SELECT * FROM command WHERE rowId=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, rowId);
        db.assertNotSuspendingTransaction();
        // The false flag asks for the cursor as returned rather than a copied one, and the null
        // means no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read. A missing
            // column throws right away instead of returning wrong data.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
            final int _cursorIndexOfCommandId = CursorUtil.getColumnIndexOrThrow(_cursor, "commandId");
            final int _cursorIndexOfSendDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDateTimeMs");
            final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "isSending");
            final int _cursorIndexOfNextCmdRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextCmdRowId");
            final int _cursorIndexOfCommandData = CursorUtil.getColumnIndexOrThrow(_cursor, "commandData");
            final int _cursorIndexOfDeviceAlarmActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmActionMode");
            final CommandRec _result;
            // When no row matches, `moveToFirst` is false and the method returns null instead of
            // throwing.
            if(_cursor.moveToFirst()) {
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                final String _tmpImei;
                if (_cursor.isNull(_cursorIndexOfImei)) {
                    _tmpImei = null;
                } else {
                    _tmpImei = _cursor.getString(_cursorIndexOfImei);
                }
                final int _tmpCommandId;
                // `commandId` and the flag are read as primitives, so a NULL stored in either
                // column would come back as 0 or false.
                _tmpCommandId = _cursor.getInt(_cursorIndexOfCommandId);
                final Long _tmpSendDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfSendDateTimeMs)) {
                    _tmpSendDateTimeMs = null;
                } else {
                    _tmpSendDateTimeMs = _cursor.getLong(_cursorIndexOfSendDateTimeMs);
                }
                final boolean _tmpIsSending;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSending);
                _tmpIsSending = _tmp != 0;
                final Long _tmpNextCmdRowId;
                if (_cursor.isNull(_cursorIndexOfNextCmdRowId)) {
                    _tmpNextCmdRowId = null;
                } else {
                    _tmpNextCmdRowId = _cursor.getLong(_cursorIndexOfNextCmdRowId);
                }
                final String _tmpCommandData;
                if (_cursor.isNull(_cursorIndexOfCommandData)) {
                    _tmpCommandData = null;
                } else {
                    _tmpCommandData = _cursor.getString(_cursorIndexOfCommandData);
                }
                final AlarmActionMode _tmpDeviceAlarmActionMode;
                if (_cursor.isNull(_cursorIndexOfDeviceAlarmActionMode)) {
                    _tmpDeviceAlarmActionMode = null;
                } else {
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfDeviceAlarmActionMode);
                    // An unknown stored name throws IllegalArgumentException. The finally block
                    // still closes the cursor and releases the query first.
                    _tmpDeviceAlarmActionMode = alarmActionModeFromString(_tmp_1);
                }
                _result = new CommandRec(_tmpRowId,_tmpImei,_tmpCommandId,_tmpSendDateTimeMs,_tmpIsSending,_tmpNextCmdRowId,_tmpCommandData,_tmpDeviceAlarmActionMode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both the cursor and the pooled query are freed on every path, including the
            // null-result path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CommandRec> selectAllDeviceCommands(final String imei) {
        final String _sql = "SELECT * FROM command WHERE imei=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null imei is bound as NULL, but in SQL `imei=NULL` is never true, so a null argument
        // always gives an empty list.
        if (imei == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, imei);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
            final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
            final int _cursorIndexOfCommandId = CursorUtil.getColumnIndexOrThrow(_cursor, "commandId");
            final int _cursorIndexOfSendDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDateTimeMs");
            final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "isSending");
            final int _cursorIndexOfNextCmdRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextCmdRowId");
            final int _cursorIndexOfCommandData = CursorUtil.getColumnIndexOrThrow(_cursor, "commandData");
            final int _cursorIndexOfDeviceAlarmActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmActionMode");
            // The list is sized from the row count so it does not have to grow while rows are
            // read.
            final List<CommandRec> _result = new ArrayList<CommandRec>(_cursor.getCount());
            // A fresh cursor sits before the first row, so the first `moveToNext` lands on row one
            // and the loop ends after the last row.
            while (_cursor.moveToNext()) {
                final CommandRec _item;
                final long _tmpRowId;
                _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                final String _tmpImei;
                if (_cursor.isNull(_cursorIndexOfImei)) {
                    _tmpImei = null;
                } else {
                    _tmpImei = _cursor.getString(_cursorIndexOfImei);
                }
                final int _tmpCommandId;
                _tmpCommandId = _cursor.getInt(_cursorIndexOfCommandId);
                final Long _tmpSendDateTimeMs;
                if (_cursor.isNull(_cursorIndexOfSendDateTimeMs)) {
                    _tmpSendDateTimeMs = null;
                } else {
                    _tmpSendDateTimeMs = _cursor.getLong(_cursorIndexOfSendDateTimeMs);
                }
                final boolean _tmpIsSending;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSending);
                _tmpIsSending = _tmp != 0;
                final Long _tmpNextCmdRowId;
                if (_cursor.isNull(_cursorIndexOfNextCmdRowId)) {
                    _tmpNextCmdRowId = null;
                } else {
                    _tmpNextCmdRowId = _cursor.getLong(_cursorIndexOfNextCmdRowId);
                }
                final String _tmpCommandData;
                if (_cursor.isNull(_cursorIndexOfCommandData)) {
                    _tmpCommandData = null;
                } else {
                    _tmpCommandData = _cursor.getString(_cursorIndexOfCommandData);
                }
                final AlarmActionMode _tmpDeviceAlarmActionMode;
                if (_cursor.isNull(_cursorIndexOfDeviceAlarmActionMode)) {
                    _tmpDeviceAlarmActionMode = null;
                } else {
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfDeviceAlarmActionMode);
                    _tmpDeviceAlarmActionMode = alarmActionModeFromString(_tmp_1);
                }
                _item = new CommandRec(_tmpRowId,_tmpImei,_tmpCommandId,_tmpSendDateTimeMs,_tmpIsSending,_tmpNextCmdRowId,_tmpCommandData,_tmpDeviceAlarmActionMode);
                _result.add(_item);
            }
            // With no matching rows this is an empty list, never null. Row order is whatever
            // SQLite returns, since the query has no ORDER BY.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // No external type converters are needed, because the enum column is handled by the two
    // private methods below.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Maps each constant to a string equal to its name. Callers check for null first, because a
    // switch on a null enum throws NullPointerException.
    private String alarmActionModeToString(final AlarmActionMode _value) {
        switch (_value) {
            case NONE:
                return "NONE";
            case SMS:
                return "SMS";
            case SMSAndCall:
                return "SMSAndCall";
            case CallOnly:
                return "CallOnly";
            default:
                // This branch is reached only by a constant not listed above, so a new enum
                // constant makes any write holding it throw.
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
        }
    }

    // Matching is exact and case-sensitive: `SMS` parses, while `sms` or `Sms` throws. Callers
    // check `isNull` first, because a switch on a null String throws NullPointerException.
    private AlarmActionMode alarmActionModeFromString(final String _value) {
        switch (_value) {
            case "SMSAndCall":
                return AlarmActionMode.SMSAndCall;
            case "CallOnly":
                return AlarmActionMode.CallOnly;
            case "SMS":
                return AlarmActionMode.SMS;
            case "NONE":
                return AlarmActionMode.NONE;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
        }
    }
}
