/*
 * Keeps command records in the SQLite table command_table through a RoomDatabase, turning each
 * CommandRec into bound statement parameters and each result row back into a CommandRec. Inserts
 * go through an insertion adapter whose INSERT OR IGNORE turns a uniqueId of 0 into NULL. Updates
 * and deletes use shared prepared statements that follow one cycle: acquire, bind, run inside a
 * transaction, release. Reads acquire a pooled RoomSQLiteQuery, find columns by name on the cursor
 * and build one CommandRec per row. The alarm mode travels as text through the two private
 * converters at the bottom, so writing and reading must agree on the same four names.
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

import com.brirotix.motorcycle.data.db.entities.CommandRec;
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommandDao_Impl implements CommandDao {
  // The database every method works on. Writes open and close their own transaction on it; reads
  // run directly through DBUtil.query without one.
  private final RoomDatabase __db;

  // Used only by createCommand. It pairs the INSERT text with the bind step that copies a
  // CommandRec's eleven fields into the statement.
  private final EntityInsertionAdapter<CommandRec> __insertionAdapterOfCommandRec;

  // Each SharedSQLiteStatement holds one SQL text and hands out a statement through acquire. Every
  // method that acquires one releases it in a finally block, so the statement can be handed out
  // again after a failed call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCommandByUniqueId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCommandsByDeviceId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCommand;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCommandByUniqueId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCommandAfterTimeout;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCommands;

  // Only builds the adapter and the shared statements that carry SQL text; no query runs until one
  // of the DAO methods is called.
  public CommandDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommandRec = new EntityInsertionAdapter<CommandRec>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of a uniqueId of 0, so a record built with id 0 leaves
        // the key for SQLite to fill. OR IGNORE makes a row that breaks a constraint, such as a
        // repeated uniqueId, be skipped silently instead of raising an error.
        return "INSERT OR IGNORE INTO `command_table` (`uniqueId`,`deviceId`,`commandId`,`commandSendType`,`sendDateTimeMs`,`isSending`,`nextCmdUniqueId`,`commandData`,`deviceAlarmActionMode`,`showSendAlert`,`showDoneAlert`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommandRec value) {
        stmt.bindLong(1, value.getUniqueId());
        stmt.bindLong(2, value.getDeviceId());
        stmt.bindLong(3, value.getCommandId());
        stmt.bindLong(4, value.getCommandSendType());
        // A null send time is stored as NULL. Such rows never match deleteCommandAfterTimeout,
        // because a comparison with NULL is never true in SQL.
        if (value.getSendDateTimeMs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSendDateTimeMs());
        }
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as 1 or 0. The select methods read them
        // back as true for any nonzero value.
        _tmp = value.isSending() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getNextCmdUniqueId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getNextCmdUniqueId());
        }
        if (value.getCommandData() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCommandData());
        }
        if (value.getDeviceAlarmActionMode() == null) {
          stmt.bindNull(9);
        } else {
          // A non-null mode is stored as its constant name, for example CallOnly becomes the text
          // "CallOnly". A null mode is stored as NULL and comes back as null.
          stmt.bindString(9, __DeviceAlarmActionMode_enumToString(value.getDeviceAlarmActionMode()));
        }
        final int _tmp_1;
        _tmp_1 = value.getShowSendAlert() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getShowDoneAlert() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
      }
    };
    this.__preparedStmtOfUpdateCommandByUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column except uniqueId and commandSendType for the row whose uniqueId is
        // the tenth parameter. commandSendType is not in the SET list, so it keeps whatever value
        // was inserted.
        final String _query = "update command_table set deviceId=?, commandId=?, sendDateTimeMs=?, isSending=?, nextCmdUniqueId=?, commandData=?, deviceAlarmActionMode=?,showSendAlert=?, showDoneAlert=?  where uniqueId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCommandsByDeviceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM command_table WHERE deviceId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCommand = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on both device and command id, so every row for that pair is removed, not just
        // one.
        final String _query = "DELETE FROM command_table WHERE deviceId=? AND commandId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCommandByUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM command_table WHERE uniqueId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCommandAfterTimeout = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses <=, so a row whose send time equals the cutoff is deleted too. With a cutoff of
        // 1000, rows at 999 and 1000 go, while rows at 1001 and rows with NULL stay.
        final String _query = "DELETE FROM command_table WHERE deviceId=? AND sendDateTimeMs <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCommands = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause and no parameters, so it empties the table for every device.
        final String _query = "DELETE FROM command_table";
        return _query;
      }
    };
  }

  @Override
  public long createCommand(final CommandRec cmd) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    // The row is committed only if setTransactionSuccessful runs. If the insert throws,
    // endTransaction in the finally block rolls the transaction back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row. When OR IGNORE skips the row, the Android insert call
      // reports -1 instead.
      final long _result = __insertionAdapterOfCommandRec.insertAndReturnId(cmd);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows changed, which is 0 when no row has cmdUniqueId. Every listed
  // column is overwritten, so a caller changing one field must pass the current values of all the
  // others.
  @Override
  public int updateCommandByUniqueId(final long cmdUniqueId, final long deviceId, final int commandId,
      final Long sendDateTimeMs, final boolean isSending, final Long nextCmdUniqueId,
      final String commandData, final DeviceAlarmActionMode deviceAlarmActionMode,
      final boolean showSendAlert, final boolean showDoneAlert) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding. From here on it must reach the release in the
    // outer finally block, whatever happens during binding or execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCommandByUniqueId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, commandId);
    _argIndex = 3;
    // Passing null clears the stored send time to NULL rather than keeping the old value.
    if (sendDateTimeMs == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, sendDateTimeMs);
    }
    _argIndex = 4;
    final int _tmp;
    _tmp = isSending ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 5;
    if (nextCmdUniqueId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, nextCmdUniqueId);
    }
    _argIndex = 6;
    if (commandData == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, commandData);
    }
    _argIndex = 7;
    if (deviceAlarmActionMode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Goes through the same converter as the insert path, so an updated mode can be read back by
      // the select methods.
      _stmt.bindString(_argIndex, __DeviceAlarmActionMode_enumToString(deviceAlarmActionMode));
    }
    _argIndex = 8;
    final int _tmp_1;
    _tmp_1 = showSendAlert ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 9;
    final int _tmp_2;
    _tmp_2 = showDoneAlert ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 10;
    // The id is bound last because it fills the WHERE placeholder, which comes after the nine SET
    // placeholders.
    _stmt.bindLong(_argIndex, cmdUniqueId);
    // The inner try ends the transaction, committing or rolling back. The outer try then returns
    // the statement, so it is released only after the transaction has closed.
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
      __preparedStmtOfUpdateCommandByUniqueId.release(_stmt);
    }
  }

  @Override
  public int deleteAllCommandsByDeviceId(final long deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCommandsByDeviceId.acquire();
    int _argIndex = 1;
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
      __preparedStmtOfDeleteAllCommandsByDeviceId.release(_stmt);
    }
  }

  @Override
  public int deleteCommand(final long deviceId, final int commandId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommand.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, commandId);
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
      __preparedStmtOfDeleteCommand.release(_stmt);
    }
  }

  @Override
  public int deleteCommandByUniqueId(final long cmdUniqueId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommandByUniqueId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, cmdUniqueId);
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
      __preparedStmtOfDeleteCommandByUniqueId.release(_stmt);
    }
  }

  @Override
  public int deleteCommandAfterTimeout(final long deviceId, final long lessThanThisDateTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommandAfterTimeout.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, lessThanThisDateTime);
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
      __preparedStmtOfDeleteCommandAfterTimeout.release(_stmt);
    }
  }

  @Override
  public int deleteAllCommands() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCommands.acquire();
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
      __preparedStmtOfDeleteAllCommands.release(_stmt);
    }
  }

  @Override
  public List<CommandRec> selectAllCommandRecs() {
    final String _sql = "SELECT * FROM command_table";
    // Takes a pooled query object sized for 0 arguments. It is returned to the pool by release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs without a transaction or a cancellation signal, so the rows are read as the
    // table stands at that moment.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws before any row is read.
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfCommandId = CursorUtil.getColumnIndexOrThrow(_cursor, "commandId");
      final int _cursorIndexOfCommandSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "commandSendType");
      final int _cursorIndexOfSendDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDateTimeMs");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "isSending");
      final int _cursorIndexOfNextCmdUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextCmdUniqueId");
      final int _cursorIndexOfCommandData = CursorUtil.getColumnIndexOrThrow(_cursor, "commandData");
      final int _cursorIndexOfDeviceAlarmActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmActionMode");
      final int _cursorIndexOfShowSendAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "showSendAlert");
      final int _cursorIndexOfShowDoneAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "showDoneAlert");
      // The list is sized from the row count so it does not have to grow while filling.
      final List<CommandRec> _result = new ArrayList<CommandRec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommandRec _item;
        final long _tmpUniqueId;
        _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final int _tmpCommandId;
        _tmpCommandId = _cursor.getInt(_cursorIndexOfCommandId);
        final int _tmpCommandSendType;
        _tmpCommandSendType = _cursor.getInt(_cursorIndexOfCommandSendType);
        final Long _tmpSendDateTimeMs;
        // The NULL check comes first so that a NULL send time stays null instead of being read as
        // a number.
        if (_cursor.isNull(_cursorIndexOfSendDateTimeMs)) {
          _tmpSendDateTimeMs = null;
        } else {
          _tmpSendDateTimeMs = _cursor.getLong(_cursorIndexOfSendDateTimeMs);
        }
        final boolean _tmpIsSending;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSending);
        _tmpIsSending = _tmp != 0;
        final Long _tmpNextCmdUniqueId;
        if (_cursor.isNull(_cursorIndexOfNextCmdUniqueId)) {
          _tmpNextCmdUniqueId = null;
        } else {
          _tmpNextCmdUniqueId = _cursor.getLong(_cursorIndexOfNextCmdUniqueId);
        }
        final String _tmpCommandData;
        if (_cursor.isNull(_cursorIndexOfCommandData)) {
          _tmpCommandData = null;
        } else {
          _tmpCommandData = _cursor.getString(_cursorIndexOfCommandData);
        }
        final DeviceAlarmActionMode _tmpDeviceAlarmActionMode;
        if (_cursor.isNull(_cursorIndexOfDeviceAlarmActionMode)) {
          _tmpDeviceAlarmActionMode = null;
        } else {
          // Text that matches none of the four known names throws IllegalArgumentException. That
          // ends the whole read, and the cursor is still closed by the finally block.
          _tmpDeviceAlarmActionMode = __DeviceAlarmActionMode_stringToEnum(_cursor.getString(_cursorIndexOfDeviceAlarmActionMode));
        }
        final boolean _tmpShowSendAlert;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowSendAlert);
        _tmpShowSendAlert = _tmp_1 != 0;
        final boolean _tmpShowDoneAlert;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowDoneAlert);
        _tmpShowDoneAlert = _tmp_2 != 0;
        // The constructor receives values in table column order, from uniqueId to showDoneAlert.
        _item = new CommandRec(_tmpUniqueId,_tmpDeviceId,_tmpCommandId,_tmpCommandSendType,_tmpSendDateTimeMs,_tmpIsSending,_tmpNextCmdUniqueId,_tmpCommandData,_tmpDeviceAlarmActionMode,_tmpShowSendAlert,_tmpShowDoneAlert);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when mapping a row throws. The
      // query object goes back to the pool last.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CommandRec> selectDeviceCommand(final long deviceId, final int commandId) {
    final String _sql = "SELECT * FROM command_table WHERE deviceId=? AND commandId=?";
    // Sized for two arguments. Position 1 takes deviceId and position 2 takes commandId, matching
    // the placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, commandId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfCommandId = CursorUtil.getColumnIndexOrThrow(_cursor, "commandId");
      final int _cursorIndexOfCommandSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "commandSendType");
      final int _cursorIndexOfSendDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDateTimeMs");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "isSending");
      final int _cursorIndexOfNextCmdUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextCmdUniqueId");
      final int _cursorIndexOfCommandData = CursorUtil.getColumnIndexOrThrow(_cursor, "commandData");
      final int _cursorIndexOfDeviceAlarmActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmActionMode");
      final int _cursorIndexOfShowSendAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "showSendAlert");
      final int _cursorIndexOfShowDoneAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "showDoneAlert");
      final List<CommandRec> _result = new ArrayList<CommandRec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommandRec _item;
        final long _tmpUniqueId;
        _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final int _tmpCommandId;
        _tmpCommandId = _cursor.getInt(_cursorIndexOfCommandId);
        final int _tmpCommandSendType;
        _tmpCommandSendType = _cursor.getInt(_cursorIndexOfCommandSendType);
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
        final Long _tmpNextCmdUniqueId;
        if (_cursor.isNull(_cursorIndexOfNextCmdUniqueId)) {
          _tmpNextCmdUniqueId = null;
        } else {
          _tmpNextCmdUniqueId = _cursor.getLong(_cursorIndexOfNextCmdUniqueId);
        }
        final String _tmpCommandData;
        if (_cursor.isNull(_cursorIndexOfCommandData)) {
          _tmpCommandData = null;
        } else {
          _tmpCommandData = _cursor.getString(_cursorIndexOfCommandData);
        }
        final DeviceAlarmActionMode _tmpDeviceAlarmActionMode;
        if (_cursor.isNull(_cursorIndexOfDeviceAlarmActionMode)) {
          _tmpDeviceAlarmActionMode = null;
        } else {
          _tmpDeviceAlarmActionMode = __DeviceAlarmActionMode_stringToEnum(_cursor.getString(_cursorIndexOfDeviceAlarmActionMode));
        }
        final boolean _tmpShowSendAlert;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowSendAlert);
        _tmpShowSendAlert = _tmp_1 != 0;
        final boolean _tmpShowDoneAlert;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowDoneAlert);
        _tmpShowDoneAlert = _tmp_2 != 0;
        _item = new CommandRec(_tmpUniqueId,_tmpDeviceId,_tmpCommandId,_tmpCommandSendType,_tmpSendDateTimeMs,_tmpIsSending,_tmpNextCmdUniqueId,_tmpCommandData,_tmpDeviceAlarmActionMode,_tmpShowSendAlert,_tmpShowDoneAlert);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CommandRec> selectAllDeviceCommands(final long deviceId) {
    final String _sql = "SELECT * FROM command_table WHERE deviceId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfCommandId = CursorUtil.getColumnIndexOrThrow(_cursor, "commandId");
      final int _cursorIndexOfCommandSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "commandSendType");
      final int _cursorIndexOfSendDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDateTimeMs");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "isSending");
      final int _cursorIndexOfNextCmdUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextCmdUniqueId");
      final int _cursorIndexOfCommandData = CursorUtil.getColumnIndexOrThrow(_cursor, "commandData");
      final int _cursorIndexOfDeviceAlarmActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmActionMode");
      final int _cursorIndexOfShowSendAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "showSendAlert");
      final int _cursorIndexOfShowDoneAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "showDoneAlert");
      final List<CommandRec> _result = new ArrayList<CommandRec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommandRec _item;
        final long _tmpUniqueId;
        _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final int _tmpCommandId;
        _tmpCommandId = _cursor.getInt(_cursorIndexOfCommandId);
        final int _tmpCommandSendType;
        _tmpCommandSendType = _cursor.getInt(_cursorIndexOfCommandSendType);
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
        final Long _tmpNextCmdUniqueId;
        if (_cursor.isNull(_cursorIndexOfNextCmdUniqueId)) {
          _tmpNextCmdUniqueId = null;
        } else {
          _tmpNextCmdUniqueId = _cursor.getLong(_cursorIndexOfNextCmdUniqueId);
        }
        final String _tmpCommandData;
        if (_cursor.isNull(_cursorIndexOfCommandData)) {
          _tmpCommandData = null;
        } else {
          _tmpCommandData = _cursor.getString(_cursorIndexOfCommandData);
        }
        final DeviceAlarmActionMode _tmpDeviceAlarmActionMode;
        if (_cursor.isNull(_cursorIndexOfDeviceAlarmActionMode)) {
          _tmpDeviceAlarmActionMode = null;
        } else {
          _tmpDeviceAlarmActionMode = __DeviceAlarmActionMode_stringToEnum(_cursor.getString(_cursorIndexOfDeviceAlarmActionMode));
        }
        final boolean _tmpShowSendAlert;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowSendAlert);
        _tmpShowSendAlert = _tmp_1 != 0;
        final boolean _tmpShowDoneAlert;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowDoneAlert);
        _tmpShowDoneAlert = _tmp_2 != 0;
        _item = new CommandRec(_tmpUniqueId,_tmpDeviceId,_tmpCommandId,_tmpCommandSendType,_tmpSendDateTimeMs,_tmpIsSending,_tmpNextCmdUniqueId,_tmpCommandData,_tmpDeviceAlarmActionMode,_tmpShowSendAlert,_tmpShowDoneAlert);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CommandRec selectCommandRecByUniqueId(final long cmdUniqueId) {
    final String _sql = "SELECT * FROM command_table WHERE uniqueId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cmdUniqueId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfCommandId = CursorUtil.getColumnIndexOrThrow(_cursor, "commandId");
      final int _cursorIndexOfCommandSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "commandSendType");
      final int _cursorIndexOfSendDateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sendDateTimeMs");
      final int _cursorIndexOfIsSending = CursorUtil.getColumnIndexOrThrow(_cursor, "isSending");
      final int _cursorIndexOfNextCmdUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextCmdUniqueId");
      final int _cursorIndexOfCommandData = CursorUtil.getColumnIndexOrThrow(_cursor, "commandData");
      final int _cursorIndexOfDeviceAlarmActionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAlarmActionMode");
      final int _cursorIndexOfShowSendAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "showSendAlert");
      final int _cursorIndexOfShowDoneAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "showDoneAlert");
      final CommandRec _result;
      // moveToFirst is false when there are no rows, which leads to the null result. If several
      // rows matched, only the first would be read.
      if(_cursor.moveToFirst()) {
        final long _tmpUniqueId;
        _tmpUniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final int _tmpCommandId;
        _tmpCommandId = _cursor.getInt(_cursorIndexOfCommandId);
        final int _tmpCommandSendType;
        _tmpCommandSendType = _cursor.getInt(_cursorIndexOfCommandSendType);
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
        final Long _tmpNextCmdUniqueId;
        if (_cursor.isNull(_cursorIndexOfNextCmdUniqueId)) {
          _tmpNextCmdUniqueId = null;
        } else {
          _tmpNextCmdUniqueId = _cursor.getLong(_cursorIndexOfNextCmdUniqueId);
        }
        final String _tmpCommandData;
        if (_cursor.isNull(_cursorIndexOfCommandData)) {
          _tmpCommandData = null;
        } else {
          _tmpCommandData = _cursor.getString(_cursorIndexOfCommandData);
        }
        final DeviceAlarmActionMode _tmpDeviceAlarmActionMode;
        if (_cursor.isNull(_cursorIndexOfDeviceAlarmActionMode)) {
          _tmpDeviceAlarmActionMode = null;
        } else {
          _tmpDeviceAlarmActionMode = __DeviceAlarmActionMode_stringToEnum(_cursor.getString(_cursorIndexOfDeviceAlarmActionMode));
        }
        final boolean _tmpShowSendAlert;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowSendAlert);
        _tmpShowSendAlert = _tmp_1 != 0;
        final boolean _tmpShowDoneAlert;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowDoneAlert);
        _tmpShowDoneAlert = _tmp_2 != 0;
        _result = new CommandRec(_tmpUniqueId,_tmpDeviceId,_tmpCommandId,_tmpCommandSendType,_tmpSendDateTimeMs,_tmpIsSending,_tmpNextCmdUniqueId,_tmpCommandData,_tmpDeviceAlarmActionMode,_tmpShowSendAlert,_tmpShowDoneAlert);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Maps each of the four constants to its own name. A constant not listed reaches the default
  // branch and throws, so a mode added to DeviceAlarmActionMode needs a case here and in the
  // reverse converter. Callers check for null first, because a switch on a null enum throws
  // NullPointerException.
  private String __DeviceAlarmActionMode_enumToString(DeviceAlarmActionMode _value) {
    switch (_value) {
      case SMS: return "SMS";
      case SMSAndCall: return "SMSAndCall";
      case CallOnly: return "CallOnly";
      case NONE: return "NONE";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // The inverse of the converter above. The match is exact and case-sensitive, so "sms" throws
  // instead of returning SMS. Callers check isNull first, because a switch on a null String throws
  // NullPointerException.
  private DeviceAlarmActionMode __DeviceAlarmActionMode_stringToEnum(String _value) {
    switch (_value) {
      case "SMS": return DeviceAlarmActionMode.SMS;
      case "SMSAndCall": return DeviceAlarmActionMode.SMSAndCall;
      case "CallOnly": return DeviceAlarmActionMode.CallOnly;
      case "NONE": return DeviceAlarmActionMode.NONE;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Returns an empty list because this DAO needs no type converter classes; the enum is handled by
  // the two private methods above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
