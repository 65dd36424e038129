/*
 * Moves DeviceRec values into and out of device_table through the RoomDatabase given to the
 * constructor. The constructor prepares one insertion adapter and eight shared statements. Each
 * write method binds its arguments to the 1-based placeholders of one of them, runs it inside a
 * transaction, and returns either the new row id or the number of rows matched. Each read method
 * builds a pooled query, looks up all 39 columns by name, copies them into DeviceRec objects, and
 * then closes the cursor and releases the query in a finally block. The single-row lookups return
 * null when nothing matches and the first row when several do.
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

import com.brirotix.motorcycle.data.db.entities.DeviceRec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance serves one database, because every statement it holds is compiled against __db.
 * Every method blocks the calling thread. Every write opens its own transaction; on Android these
 * nest inside a transaction already open on the same thread. Several calls therefore commit or
 * roll back together only if the caller opens an outer transaction on __db around them.
 */
@SuppressWarnings("unchecked")
public final class DeviceDao_Impl implements DeviceDao {
  /**
   * The database that every statement and query here runs against. It also provides the begin,
   * success and end transaction calls and the suspending-transaction guard that each method checks
   * before doing any work.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text together with the per-field binding for a DeviceRec. insertDeviceRec is
   * its only user in this class, and it reaches the adapter through insertAndReturnId.
   */
  private final EntityInsertionAdapter<DeviceRec> __insertionAdapterOfDeviceRec;

  /**
   * Shared statement that rewrites every column except id for one row. Only updateDeviceRec uses
   * it. Its binding order must follow this statement's placeholder order, which differs from the
   * insert's.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceRec;

  /**
   * Shared statement that changes only name and vehicleType of the row matched by id. It leaves
   * the other 36 non-key columns untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceNameAndVehicleTypeByUniqueId;

  /**
   * Shared statement with no placeholders that empties the whole table. deleteAllDeviceRecs
   * acquires it and runs it without binding anything.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDeviceRecs;

  /**
   * Matches on imei rather than on id. Running it therefore removes every row that shares the
   * given imei, not just one row.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceRecByImei;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceRecById;

  /**
   * Pairs with the inactive statement below. The two differ only in the constant written to
   * isActive, 1 here and 0 there. Neither one changes any row other than the one whose id is
   * bound.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetDeviceRecActive;

  private final SharedSQLiteStatement __preparedStmtOfSetDeviceRecInactive;

  /**
   * Writes only the location-related columns, gpsSpeed, accStatus and lastPointDT of one row.
   * Every other column of that row keeps its stored value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceRecLocation;

  /**
   * Only creates the statement holders; it does no database work itself. Room compiles a shared
   * statement when a method first acquires it. Building this object is therefore cheap, and a
   * mistake in the SQL text shows up on the first call that uses that statement, not here.
   */
  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL, and bind copies one DeviceRec into the placeholders.
    // insertAndReturnId in insertDeviceRec calls bind and then executes the insert on the shared
    // statement.
    this.__insertionAdapterOfDeviceRec = new EntityInsertionAdapter<DeviceRec>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a constraint instead of failing the call,
        // and the skipped insert then reports -1 as its id. The first placeholder is wrapped in
        // nullif(?, 0), so an id of 0 reaches the table as NULL while any other id, such as 42, is
        // stored as given. The column list fixes the placeholder numbers used by bind: the column
        // at position n in the list is placeholder n.
        return "INSERT OR IGNORE INTO `device_table` (`id`,`imei`,`deviceType`,`password`,`simcardNo`,`name`,`vehicleType`,`installDT`,`creditDay`,`timeZoneMinutes`,`guaranteeDay`,`isActive`,`smsMode`,`sosNumbers`,`isMine`,`permissions`,`relayCutOffStatus`,`voiceMonitorStatus`,`sosModeStatus`,`doorCalibTriggerStatus`,`preventShutdownStatus`,`blindGpsZoneStatus`,`powerSavingMode`,`lastSentCommandTime`,`sensorLevel`,`liveStatus`,`liveStartTime`,`liveEndTime`,`isArmReply`,`totalMileage`,`totalTurnOnTime`,`averageSpeed`,`batteryPercent`,`lastPointDT`,`gpsLat`,`gpsLon`,`gpsSpeed`,`gpsDT`,`accStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceRec value) {
        // Placeholder 1 feeds nullif. A DeviceRec built with id 0 therefore inserts without an
        // explicit key. A nonzero id asks for that exact key, and under OR IGNORE the row is
        // dropped if the key already exists under a unique constraint.
        stmt.bindLong(1, value.getId());
        // imei, password, simcardNo and name are bound directly, with none of the null branches
        // the nullable columns use. The entity must therefore carry a value for each of them.
        // Placeholders 4, 5 and 6 follow the column list order: password, simcardNo, name.
        stmt.bindString(2, value.getImei());
        stmt.bindLong(3, value.getDeviceType());
        stmt.bindString(4, value.getPassword());
        stmt.bindString(5, value.getSimcardNo());
        stmt.bindString(6, value.getName());
        // Nullable fields all follow one pattern. A null getter result binds SQL NULL; otherwise
        // the unboxed value is bound. Testing for null first matters, because unboxing a null
        // Integer would throw a NullPointerException in the middle of binding.
        if (value.getVehicleType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getVehicleType());
        }
        // installDT and the other date-time fields are stored as text exactly as the entity holds
        // them. Nothing here parses or checks their format, so the readers get back the same
        // string that was written.
        if (value.getInstallDT() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInstallDT());
        }
        // creditDay and timeZoneMinutes are primitive ints, so they are always bound as numbers. A
        // value such as -120 is stored unchanged, with no range check on this path.
        stmt.bindLong(9, value.getCreditDay());
        stmt.bindLong(10, value.getTimeZoneMinutes());
        if (value.getGuaranteeDay() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getGuaranteeDay());
        }
        // Booleans are stored as 1 or 0. The readers below turn any nonzero integer back into
        // true, so the round trip keeps the flag.
        stmt.bindLong(12, value.isActive() ? 1L : 0L);
        stmt.bindLong(13, value.getSmsMode() ? 1L : 0L);
        // sosNumbers is a single nullable text column. Whatever list it stands for is kept in one
        // string value, and this class neither splits nor checks it.
        if (value.getSosNumbers() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSosNumbers());
        }
        stmt.bindLong(15, value.isMine() ? 1L : 0L);
        // permissions is a long and is bound at full 64-bit width. The readers fetch it with
        // getLong to match, so large values such as 5000000000 survive the round trip.
        stmt.bindLong(16, value.getPermissions());
        if (value.getRelayCutOffStatus() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getRelayCutOffStatus());
        }
        if (value.getVoiceMonitorStatus() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getVoiceMonitorStatus());
        }
        // sosModeStatus and doorCalibTriggerStatus are primitive here, unlike the nullable status
        // fields around them. They can never be stored as NULL through the insert path.
        stmt.bindLong(19, value.getSosModeStatus());
        stmt.bindLong(20, value.getDoorCalibTriggerStatus());
        if (value.getPreventShutdownStatus() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getPreventShutdownStatus());
        }
        if (value.getBlindGpsZoneStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getBlindGpsZoneStatus());
        }
        if (value.getPowerSavingMode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getPowerSavingMode());
        }
        // lastSentCommandTime is a primitive long and is bound on every insert. A record always
        // writes whatever number the entity holds; this column never receives NULL here.
        stmt.bindLong(24, value.getLastSentCommandTime());
        if (value.getSensorLevel() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getSensorLevel());
        }
        // liveStatus is a primitive int, while the start and end times that follow are nullable
        // Longs. A live status can therefore be stored with either time, both or neither.
        stmt.bindLong(26, value.getLiveStatus());
        if (value.getLiveStartTime() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getLiveStartTime());
        }
        if (value.getLiveEndTime() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getLiveEndTime());
        }
        // isArmReply is bound as a plain number, not through the 1/0 boolean mapping. Because it
        // is read back with getInt, a value such as 2 comes back as 2.
        stmt.bindLong(29, value.isArmReply());
        if (value.getTotalMileage() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getTotalMileage());
        }
        if (value.getTotalTurnOnTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, value.getTotalTurnOnTime());
        }
        if (value.getAverageSpeed() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, value.getAverageSpeed());
        }
        // batteryPercent is stored without any bounds check. An entity holding 150 writes 150, and
        // the readers return 150.
        if (value.getBatteryPercent() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getBatteryPercent());
        }
        if (value.getLastPointDT() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getLastPointDT());
        }
        // Coordinates are bound with bindDouble, so their fractional parts are kept: 41.0082 is
        // stored as a REAL value, not cut to 41. gpsSpeed, bound just after, is an Integer and is
        // stored as a whole number.
        if (value.getGpsLat() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindDouble(35, value.getGpsLat());
        }
        if (value.getGpsLon() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindDouble(36, value.getGpsLon());
        }
        if (value.getGpsSpeed() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getGpsSpeed());
        }
        if (value.getGpsDT() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getGpsDT());
        }
        // Placeholder 39 is the last one. The numbering here must stay equal to the 39 question
        // marks in createQuery; binding past the last placeholder fails at run time.
        if (value.getAccStatus() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getAccStatus());
        }
      }
    };
    // Updates one whole row. 38 SET placeholders carry the new values, and the 39th placeholder
    // selects the row by id; the id itself is never changed by this statement.
    this.__preparedStmtOfUpdateDeviceRec = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here is imei, deviceType, name, password, simcardNo, while the
        // insert uses imei, deviceType, password, simcardNo, name. updateDeviceRec therefore binds
        // name at 3 and password at 4. Reordering this text without also reordering those binds
        // would write values into the wrong columns.
        final String _query = "UPDATE device_table SET imei=?, deviceType=?, name=?, password=?,simcardNo=?, vehicleType = ?, installDT=?, creditDay=?,timeZoneMinutes=?, guaranteeDay=?, isActive=?, smsMode=?,sosNumbers=?, isMine=?, permissions=?, relayCutOffStatus=?,voiceMonitorStatus=?, sosModeStatus= ?, doorCalibTriggerStatus= ?,preventShutdownStatus =?, blindGpsZoneStatus=?,powerSavingMode=?, lastSentCommandTime=?,sensorLevel= ?, liveStatus=?,liveStartTime=?, liveEndTime=?, isArmReply=?, totalMileage=?, totalTurnOnTime=?,averageSpeed=?, batteryPercent=? , lastPointDT=?,gpsLat=?, gpsLon=?, gpsSpeed=?,gpsDT=?, accStatus=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceNameAndVehicleTypeByUniqueId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // id is the third placeholder, after the two new values, so
        // updateDeviceNameAndVehicleTypeByUniqueId binds it at index 3.
        final String _query = "UPDATE device_table SET name=?, vehicleType=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDeviceRecs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed. The executing method returns how many
        // rows there were.
        final String _query = "DELETE FROM device_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDeviceRecByImei = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose stored imei equals the bound text. When two rows share an imei,
        // both go, and the count returned is 2.
        final String _query = "DELETE FROM device_table WHERE imei=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDeviceRecById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches at most the rows with this id. When the id is absent nothing is removed, and the
        // count returned is 0.
        final String _query = "DELETE FROM device_table WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfSetDeviceRecActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag for one id only. Rows that already hold isActive=1 stay active, so nothing
        // on this path limits the table to a single active row.
        final String _query = "UPDATE device_table SET isActive=1 WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfSetDeviceRecInactive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writing 0 to a row that is already inactive still counts that row as updated. SQLite
        // counts every row the WHERE clause matches, whether or not the stored value changes.
        final String _query = "UPDATE device_table SET isActive=0 WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceRecLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 carry the values and placeholder 7 carries id. lastPointDT is the
        // sixth value here, even though it comes before the GPS columns in the table's column
        // list.
        final String _query = "UPDATE device_table SET gpsLat=?, gpsLon=?, gpsSpeed=?, gpsDT=?, accStatus=?, lastPointDT=? WHERE id=?";
        return _query;
      }
    };
  }

  /**
   * Inserts one DeviceRec and returns the id SQLite reports for it. That is the new row id, or -1
   * when OR IGNORE skipped the row because of a constraint conflict. A caller can treat -1 as a
   * signal that nothing was written.
   */
  @Override
  public long insertDeviceRec(final DeviceRec deviceRec) {
    // Room raises an error when this blocking method is called from inside a coroutine-based
    // transaction on the same database, instead of running the insert there. The same guard opens
    // every method in this class.
    __db.assertNotSuspendingTransaction();
    // Even a single insert runs in a transaction. If an outer transaction is already open on this
    // thread, this one nests inside it and becomes durable only when the outer one commits.
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the shared insert statement, calls bind with deviceRec,
      // executes it, and releases the statement before returning the id.
      final long _result = __insertionAdapterOfDeviceRec.insertAndReturnId(deviceRec);
      // Marking the transaction successful before returning is what lets endTransaction commit. An
      // exception from the insert skips this line, so the finally block rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both the return path and the exception path, so the transaction opened above is
      // always closed on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Marks one row active by id and returns the number of rows matched: 1 if the id exists, 0 if it
   * does not. The result is 1 even when the row was already active, because the row still matches.
   */
  @Override
  public int setDeviceRecActive(final long id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the compiled statement that all callers of this method share. It must go
    // back through release, which the outer finally block does on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDeviceRecActive.acquire();
    int _argIndex = 1;
    // Bound before the transaction starts. Binding only fills the statement's parameter slots and
    // does not touch the table.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete runs the UPDATE and returns the count of rows it matched, which
        // becomes the method's result.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The statement is returned only after endTransaction has settled the transaction. It is
      // returned even if the update threw, so the next caller gets a usable statement.
      __preparedStmtOfSetDeviceRecActive.release(_stmt);
    }
  }

  /**
   * Mirrors setDeviceRecActive but writes 0, and uses the same return rule. A result of 0 means
   * the id was not found, not that the row was already inactive.
   */
  @Override
  public int setDeviceRecInactive(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDeviceRecInactive.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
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
      __preparedStmtOfSetDeviceRecInactive.release(_stmt);
    }
  }

  /**
   * Renames one row and sets its vehicle type, matching on id. vehicleType is a primitive int
   * here, so this method cannot clear the column to NULL. updateDeviceRec takes an Integer and
   * can.
   */
  @Override
  public int updateDeviceNameAndVehicleTypeByUniqueId(final long id, final String name,
      final int vehicleType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceNameAndVehicleTypeByUniqueId.acquire();
    int _argIndex = 1;
    // name is bound without a null check, as in the insert. A null name is therefore not a valid
    // argument for this update.
    _stmt.bindString(_argIndex, name);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, vehicleType);
    _argIndex = 3;
    // id goes to placeholder 3 because it follows the SET values in the SQL. Binding it at 2
    // instead would compare id with the vehicleType value in the WHERE clause and update the wrong
    // row or none.
    _stmt.bindLong(_argIndex, id);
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
      __preparedStmtOfUpdateDeviceNameAndVehicleTypeByUniqueId.release(_stmt);
    }
  }

  /**
   * Replaces every stored column of the row with this id by the given arguments. It returns 1 if
   * that row exists and 0 if it does not. Nullable object arguments write NULL when they are null;
   * primitives always write their value. The argument order differs from the SQL placeholder
   * order, so the numbered binds below do the mapping.
   */
  @Override
  public int updateDeviceRec(final long id, final String imei, final int deviceType,
      final String name, final String password, final String simcardNo, final Integer vehicleType,
      final String installDT, final int creditDay, final int timeZoneMinutes,
      final Integer guaranteeDay, final boolean isActive, final boolean smsMode,
      final String sosNumbers, final boolean isMine, final long permissions,
      final Integer relayCutOffStatus, final Integer voiceMonitorStatus, final int sosModeStatus,
      final int doorCalibTriggerStatus, final Integer preventShutdownStatus,
      final Integer blindGpsZoneStatus, final Integer powerSavingMode,
      final long lastSentCommandTime, final Integer sensorLevel, final int liveStatus,
      final Long liveStartTime, final Long liveEndTime, final int isArmReply,
      final Integer totalMileage, final Integer totalTurnOnTime, final Integer averageSpeed,
      final Integer batteryPercent, final String lastPointDT, final Double gpsLat,
      final Double gpsLon, final Integer gpsSpeed, final String gpsDT, final Integer accStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceRec.acquire();
    int _argIndex = 1;
    // Arguments map to placeholders in the order of the UPDATE text: imei 1, deviceType 2, name 3,
    // password 4, simcardNo 5, the remaining columns in table order, and id last at 39.
    _stmt.bindString(_argIndex, imei);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, deviceType);
    _argIndex = 3;
    _stmt.bindString(_argIndex, name);
    _argIndex = 4;
    _stmt.bindString(_argIndex, password);
    _argIndex = 5;
    _stmt.bindString(_argIndex, simcardNo);
    _argIndex = 6;
    // A null vehicleType clears the stored vehicle type. Any integer replaces it.
    if (vehicleType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, vehicleType);
    }
    _argIndex = 7;
    if (installDT == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, installDT);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, creditDay);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, timeZoneMinutes);
    _argIndex = 10;
    if (guaranteeDay == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, guaranteeDay);
    }
    _argIndex = 11;
    // isActive goes through the same 1/0 mapping as the insert. Passing true for several ids
    // leaves all of those rows active, just as setDeviceRecActive does.
    _stmt.bindLong(_argIndex, isActive ? 1L : 0L);
    _argIndex = 12;
    _stmt.bindLong(_argIndex, smsMode ? 1L : 0L);
    _argIndex = 13;
    if (sosNumbers == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sosNumbers);
    }
    _argIndex = 14;
    _stmt.bindLong(_argIndex, isMine ? 1L : 0L);
    _argIndex = 15;
    _stmt.bindLong(_argIndex, permissions);
    _argIndex = 16;
    if (relayCutOffStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, relayCutOffStatus);
    }
    _argIndex = 17;
    if (voiceMonitorStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, voiceMonitorStatus);
    }
    _argIndex = 18;
    _stmt.bindLong(_argIndex, sosModeStatus);
    _argIndex = 19;
    _stmt.bindLong(_argIndex, doorCalibTriggerStatus);
    _argIndex = 20;
    if (preventShutdownStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, preventShutdownStatus);
    }
    _argIndex = 21;
    if (blindGpsZoneStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, blindGpsZoneStatus);
    }
    _argIndex = 22;
    if (powerSavingMode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, powerSavingMode);
    }
    _argIndex = 23;
    _stmt.bindLong(_argIndex, lastSentCommandTime);
    _argIndex = 24;
    if (sensorLevel == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, sensorLevel);
    }
    _argIndex = 25;
    _stmt.bindLong(_argIndex, liveStatus);
    _argIndex = 26;
    if (liveStartTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, liveStartTime);
    }
    _argIndex = 27;
    if (liveEndTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, liveEndTime);
    }
    _argIndex = 28;
    // isArmReply is an int argument and is bound unchanged. It can therefore hold values beyond 0
    // and 1, unlike the boolean columns bound above.
    _stmt.bindLong(_argIndex, isArmReply);
    _argIndex = 29;
    if (totalMileage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, totalMileage);
    }
    _argIndex = 30;
    if (totalTurnOnTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, totalTurnOnTime);
    }
    _argIndex = 31;
    if (averageSpeed == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, averageSpeed);
    }
    _argIndex = 32;
    if (batteryPercent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, batteryPercent);
    }
    _argIndex = 33;
    if (lastPointDT == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastPointDT);
    }
    _argIndex = 34;
    if (gpsLat == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, gpsLat);
    }
    _argIndex = 35;
    if (gpsLon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, gpsLon);
    }
    _argIndex = 36;
    if (gpsSpeed == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, gpsSpeed);
    }
    _argIndex = 37;
    if (gpsDT == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gpsDT);
    }
    _argIndex = 38;
    if (accStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, accStatus);
    }
    _argIndex = 39;
    // id fills placeholder 39 in the WHERE clause. For example, id 12 with no row 12 in the table
    // leaves every row untouched, and the method returns 0.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // The count comes from this one execution, so it only reports how many rows had this id.
        // That is 0 or 1 when id is the table's unique key.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDeviceRec.release(_stmt);
    }
  }

  /**
   * Updates only the two coordinates, gpsSpeed, gpsDT, accStatus and lastPointDT of one row. Every
   * argument may be null, and a null writes NULL, so passing all nulls blanks the stored position
   * data for that row.
   */
  @Override
  public int updateDeviceRecLocation(final long id, final Double gpsLat, final Double gpsLon,
      final Integer gpsSpeed, final String gpsDT, final Integer accStatus,
      final String lastPointDT) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceRecLocation.acquire();
    int _argIndex = 1;
    // The bind order must match SET gpsLat, gpsLon, gpsSpeed, gpsDT, accStatus, lastPointDT. The
    // coordinates are bound as doubles and speed and status as longs, mirroring the insert.
    if (gpsLat == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, gpsLat);
    }
    _argIndex = 2;
    if (gpsLon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, gpsLon);
    }
    _argIndex = 3;
    if (gpsSpeed == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, gpsSpeed);
    }
    _argIndex = 4;
    if (gpsDT == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gpsDT);
    }
    _argIndex = 5;
    if (accStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, accStatus);
    }
    _argIndex = 6;
    if (lastPointDT == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastPointDT);
    }
    _argIndex = 7;
    // Worked example: id 3, gpsLat 40.5, gpsLon 29.1 and nulls for everything else. Row 3 gets
    // those two coordinates and NULL speed, gpsDT, accStatus and lastPointDT, and the method
    // returns 1.
    _stmt.bindLong(_argIndex, id);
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
      __preparedStmtOfUpdateDeviceRecLocation.release(_stmt);
    }
  }

  /**
   * Empties device_table and returns the number of rows removed. On an empty table it returns 0
   * but still opens and commits a transaction.
   */
  @Override
  public int deleteAllDeviceRecs() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDeviceRecs.acquire();
    try {
      __db.beginTransaction();
      try {
        // There is no bind step before this call, because the statement has no placeholders.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllDeviceRecs.release(_stmt);
    }
  }

  /**
   * Deletes every row whose imei equals the argument, compared as text. It returns the count,
   * which can exceed 1 when several rows share an imei.
   */
  @Override
  public int deleteDeviceRecByImei(final String imei) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceRecByImei.acquire();
    int _argIndex = 1;
    // imei is bound without a null branch, so a null imei is not a valid argument. An imei stored
    // with a trailing space does not match the same digits without one.
    _stmt.bindString(_argIndex, imei);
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
      __preparedStmtOfDeleteDeviceRecByImei.release(_stmt);
    }
  }

  /**
   * Deletes the one row with this id and returns 1 if it was there, 0 otherwise. Nothing else
   * changes, so deleting the active row leaves no row flagged active until setDeviceRecActive runs
   * for another id.
   */
  @Override
  public int deleteDeviceRecById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceRecById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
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
      __preparedStmtOfDeleteDeviceRecById.release(_stmt);
    }
  }

  /**
   * Reads the row with this id into a DeviceRec, or returns null when no row has that id. Unlike
   * the writes, it opens no transaction; the SELECT runs as a single statement.
   */
  @Override
  public DeviceRec findDeviceRecById(final long id) {
    // SELECT * returns the table's current columns. The lookups below fetch columns by name, so
    // the column order in the table does not matter, but every name they ask for must exist.
    final String _sql = "SELECT * FROM device_table WHERE id=?";
    // Takes a pooled query object sized for one argument. release in the finally block returns it
    // to the pool, and it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null means the query cannot be
    // cancelled. The returned cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before any row is read. getColumnIndexOrThrow
      // fails the whole call if a name is missing, for example after a column is renamed in the
      // table.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayCutOffStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayCutOffStatus");
      final int _cursorIndexOfVoiceMonitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMonitorStatus");
      final int _cursorIndexOfSosModeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sosModeStatus");
      final int _cursorIndexOfDoorCalibTriggerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibTriggerStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfBlindGpsZoneStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "blindGpsZoneStatus");
      final int _cursorIndexOfPowerSavingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "powerSavingMode");
      final int _cursorIndexOfLastSentCommandTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentCommandTime");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfIsArmReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isArmReply");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      final DeviceRec _result;
      // moveToFirst returns false for an empty result, which leads to the null branch. When it
      // returns true, only this first row is read.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        // Fields stored without a null branch on the write side are read without an isNull check:
        // id with getLong, the text fields with getString, and the plain numbers with getInt.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSimcardNo;
        _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpVehicleType;
        // For nullable columns, isNull is tested first, so a stored NULL becomes a Java null
        // rather than a number. This mirrors the bindNull branches on the write side.
        if (_cursor.isNull(_cursorIndexOfVehicleType)) {
          _tmpVehicleType = null;
        } else {
          _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        }
        final String _tmpInstallDT;
        if (_cursor.isNull(_cursorIndexOfInstallDT)) {
          _tmpInstallDT = null;
        } else {
          _tmpInstallDT = _cursor.getString(_cursorIndexOfInstallDT);
        }
        final int _tmpCreditDay;
        _tmpCreditDay = _cursor.getInt(_cursorIndexOfCreditDay);
        final int _tmpTimeZoneMinutes;
        _tmpTimeZoneMinutes = _cursor.getInt(_cursorIndexOfTimeZoneMinutes);
        final Integer _tmpGuaranteeDay;
        if (_cursor.isNull(_cursorIndexOfGuaranteeDay)) {
          _tmpGuaranteeDay = null;
        } else {
          _tmpGuaranteeDay = _cursor.getInt(_cursorIndexOfGuaranteeDay);
        }
        final boolean _tmpIsActive;
        // The comparison with 0 turns a stored 1, or any other nonzero integer, into true. Only 0
        // becomes false.
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        final boolean _tmpSmsMode;
        _tmpSmsMode = _cursor.getInt(_cursorIndexOfSmsMode) != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final boolean _tmpIsMine;
        _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine) != 0;
        final long _tmpPermissions;
        // getLong keeps permissions at full width. A Java int could not hold values above
        // 2147483647, so reading this column with getInt would not keep larger values.
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Integer _tmpRelayCutOffStatus;
        if (_cursor.isNull(_cursorIndexOfRelayCutOffStatus)) {
          _tmpRelayCutOffStatus = null;
        } else {
          _tmpRelayCutOffStatus = _cursor.getInt(_cursorIndexOfRelayCutOffStatus);
        }
        final Integer _tmpVoiceMonitorStatus;
        if (_cursor.isNull(_cursorIndexOfVoiceMonitorStatus)) {
          _tmpVoiceMonitorStatus = null;
        } else {
          _tmpVoiceMonitorStatus = _cursor.getInt(_cursorIndexOfVoiceMonitorStatus);
        }
        final int _tmpSosModeStatus;
        _tmpSosModeStatus = _cursor.getInt(_cursorIndexOfSosModeStatus);
        final int _tmpDoorCalibTriggerStatus;
        _tmpDoorCalibTriggerStatus = _cursor.getInt(_cursorIndexOfDoorCalibTriggerStatus);
        final Integer _tmpPreventShutdownStatus;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        final Integer _tmpBlindGpsZoneStatus;
        if (_cursor.isNull(_cursorIndexOfBlindGpsZoneStatus)) {
          _tmpBlindGpsZoneStatus = null;
        } else {
          _tmpBlindGpsZoneStatus = _cursor.getInt(_cursorIndexOfBlindGpsZoneStatus);
        }
        final Integer _tmpPowerSavingMode;
        if (_cursor.isNull(_cursorIndexOfPowerSavingMode)) {
          _tmpPowerSavingMode = null;
        } else {
          _tmpPowerSavingMode = _cursor.getInt(_cursorIndexOfPowerSavingMode);
        }
        final long _tmpLastSentCommandTime;
        _tmpLastSentCommandTime = _cursor.getLong(_cursorIndexOfLastSentCommandTime);
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final int _tmpLiveStatus;
        _tmpLiveStatus = _cursor.getInt(_cursorIndexOfLiveStatus);
        final Long _tmpLiveStartTime;
        if (_cursor.isNull(_cursorIndexOfLiveStartTime)) {
          _tmpLiveStartTime = null;
        } else {
          // liveStartTime and liveEndTime are read with getLong into boxed Longs, matching the
          // nullable Long binds used when they were written.
          _tmpLiveStartTime = _cursor.getLong(_cursorIndexOfLiveStartTime);
        }
        final Long _tmpLiveEndTime;
        if (_cursor.isNull(_cursorIndexOfLiveEndTime)) {
          _tmpLiveEndTime = null;
        } else {
          _tmpLiveEndTime = _cursor.getLong(_cursorIndexOfLiveEndTime);
        }
        final int _tmpIsArmReply;
        // isArmReply is read as a plain int, not turned into a boolean, so whatever number was
        // stored is what the entity receives.
        _tmpIsArmReply = _cursor.getInt(_cursorIndexOfIsArmReply);
        final Integer _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getInt(_cursorIndexOfTotalMileage);
        }
        final Integer _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getInt(_cursorIndexOfTotalTurnOnTime);
        }
        final Integer _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getInt(_cursorIndexOfAverageSpeed);
        }
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final Double _tmpGpsLat;
        if (_cursor.isNull(_cursorIndexOfGpsLat)) {
          _tmpGpsLat = null;
        } else {
          // getDouble returns the stored REAL value unchanged, so a coordinate written as 40.5 is
          // read back as 40.5.
          _tmpGpsLat = _cursor.getDouble(_cursorIndexOfGpsLat);
        }
        final Double _tmpGpsLon;
        if (_cursor.isNull(_cursorIndexOfGpsLon)) {
          _tmpGpsLon = null;
        } else {
          _tmpGpsLon = _cursor.getDouble(_cursorIndexOfGpsLon);
        }
        final Integer _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getInt(_cursorIndexOfGpsSpeed);
        }
        final String _tmpGpsDT;
        if (_cursor.isNull(_cursorIndexOfGpsDT)) {
          _tmpGpsDT = null;
        } else {
          _tmpGpsDT = _cursor.getString(_cursorIndexOfGpsDT);
        }
        final Integer _tmpAccStatus;
        if (_cursor.isNull(_cursorIndexOfAccStatus)) {
          _tmpAccStatus = null;
        } else {
          _tmpAccStatus = _cursor.getInt(_cursorIndexOfAccStatus);
        }
        // The 39 values go to the DeviceRec constructor in table column order. Swapping two
        // arguments of the same type, such as gpsLat and gpsLon, would still compile but would mix
        // up the fields.
        _result = new DeviceRec(_tmpId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpVehicleType,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpIsActive,_tmpSmsMode,_tmpSosNumbers,_tmpIsMine,_tmpPermissions,_tmpRelayCutOffStatus,_tmpVoiceMonitorStatus,_tmpSosModeStatus,_tmpDoorCalibTriggerStatus,_tmpPreventShutdownStatus,_tmpBlindGpsZoneStatus,_tmpPowerSavingMode,_tmpLastSentCommandTime,_tmpSensorLevel,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpIsArmReply,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpBatteryPercent,_tmpLastPointDT,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
      } else {
        // When no row has the id, the caller gets null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Both steps run whether
      // the read succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a device by name. If several rows share the name, only the first row the cursor
   * returns is given back; the query has no ORDER BY, so SQLite decides which row comes first.
   */
  @Override
  public DeviceRec findDeviceRecByName(final String name) {
    final String _sql = "SELECT * FROM device_table WHERE name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The name is matched by plain SQL equality, so "Bike " with a trailing space does not match
    // "Bike". A null name cannot be passed, since bindString has no null branch here.
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayCutOffStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayCutOffStatus");
      final int _cursorIndexOfVoiceMonitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMonitorStatus");
      final int _cursorIndexOfSosModeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sosModeStatus");
      final int _cursorIndexOfDoorCalibTriggerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibTriggerStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfBlindGpsZoneStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "blindGpsZoneStatus");
      final int _cursorIndexOfPowerSavingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "powerSavingMode");
      final int _cursorIndexOfLastSentCommandTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentCommandTime");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfIsArmReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isArmReply");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      final DeviceRec _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSimcardNo;
        _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpVehicleType;
        if (_cursor.isNull(_cursorIndexOfVehicleType)) {
          _tmpVehicleType = null;
        } else {
          _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        }
        final String _tmpInstallDT;
        if (_cursor.isNull(_cursorIndexOfInstallDT)) {
          _tmpInstallDT = null;
        } else {
          _tmpInstallDT = _cursor.getString(_cursorIndexOfInstallDT);
        }
        final int _tmpCreditDay;
        _tmpCreditDay = _cursor.getInt(_cursorIndexOfCreditDay);
        final int _tmpTimeZoneMinutes;
        _tmpTimeZoneMinutes = _cursor.getInt(_cursorIndexOfTimeZoneMinutes);
        final Integer _tmpGuaranteeDay;
        if (_cursor.isNull(_cursorIndexOfGuaranteeDay)) {
          _tmpGuaranteeDay = null;
        } else {
          _tmpGuaranteeDay = _cursor.getInt(_cursorIndexOfGuaranteeDay);
        }
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        final boolean _tmpSmsMode;
        _tmpSmsMode = _cursor.getInt(_cursorIndexOfSmsMode) != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final boolean _tmpIsMine;
        _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine) != 0;
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Integer _tmpRelayCutOffStatus;
        if (_cursor.isNull(_cursorIndexOfRelayCutOffStatus)) {
          _tmpRelayCutOffStatus = null;
        } else {
          _tmpRelayCutOffStatus = _cursor.getInt(_cursorIndexOfRelayCutOffStatus);
        }
        final Integer _tmpVoiceMonitorStatus;
        if (_cursor.isNull(_cursorIndexOfVoiceMonitorStatus)) {
          _tmpVoiceMonitorStatus = null;
        } else {
          _tmpVoiceMonitorStatus = _cursor.getInt(_cursorIndexOfVoiceMonitorStatus);
        }
        final int _tmpSosModeStatus;
        _tmpSosModeStatus = _cursor.getInt(_cursorIndexOfSosModeStatus);
        final int _tmpDoorCalibTriggerStatus;
        _tmpDoorCalibTriggerStatus = _cursor.getInt(_cursorIndexOfDoorCalibTriggerStatus);
        final Integer _tmpPreventShutdownStatus;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        final Integer _tmpBlindGpsZoneStatus;
        if (_cursor.isNull(_cursorIndexOfBlindGpsZoneStatus)) {
          _tmpBlindGpsZoneStatus = null;
        } else {
          _tmpBlindGpsZoneStatus = _cursor.getInt(_cursorIndexOfBlindGpsZoneStatus);
        }
        final Integer _tmpPowerSavingMode;
        if (_cursor.isNull(_cursorIndexOfPowerSavingMode)) {
          _tmpPowerSavingMode = null;
        } else {
          _tmpPowerSavingMode = _cursor.getInt(_cursorIndexOfPowerSavingMode);
        }
        final long _tmpLastSentCommandTime;
        _tmpLastSentCommandTime = _cursor.getLong(_cursorIndexOfLastSentCommandTime);
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final int _tmpLiveStatus;
        _tmpLiveStatus = _cursor.getInt(_cursorIndexOfLiveStatus);
        final Long _tmpLiveStartTime;
        if (_cursor.isNull(_cursorIndexOfLiveStartTime)) {
          _tmpLiveStartTime = null;
        } else {
          _tmpLiveStartTime = _cursor.getLong(_cursorIndexOfLiveStartTime);
        }
        final Long _tmpLiveEndTime;
        if (_cursor.isNull(_cursorIndexOfLiveEndTime)) {
          _tmpLiveEndTime = null;
        } else {
          _tmpLiveEndTime = _cursor.getLong(_cursorIndexOfLiveEndTime);
        }
        final int _tmpIsArmReply;
        _tmpIsArmReply = _cursor.getInt(_cursorIndexOfIsArmReply);
        final Integer _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getInt(_cursorIndexOfTotalMileage);
        }
        final Integer _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getInt(_cursorIndexOfTotalTurnOnTime);
        }
        final Integer _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getInt(_cursorIndexOfAverageSpeed);
        }
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final Double _tmpGpsLat;
        if (_cursor.isNull(_cursorIndexOfGpsLat)) {
          _tmpGpsLat = null;
        } else {
          _tmpGpsLat = _cursor.getDouble(_cursorIndexOfGpsLat);
        }
        final Double _tmpGpsLon;
        if (_cursor.isNull(_cursorIndexOfGpsLon)) {
          _tmpGpsLon = null;
        } else {
          _tmpGpsLon = _cursor.getDouble(_cursorIndexOfGpsLon);
        }
        final Integer _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getInt(_cursorIndexOfGpsSpeed);
        }
        final String _tmpGpsDT;
        if (_cursor.isNull(_cursorIndexOfGpsDT)) {
          _tmpGpsDT = null;
        } else {
          _tmpGpsDT = _cursor.getString(_cursorIndexOfGpsDT);
        }
        final Integer _tmpAccStatus;
        if (_cursor.isNull(_cursorIndexOfAccStatus)) {
          _tmpAccStatus = null;
        } else {
          _tmpAccStatus = _cursor.getInt(_cursorIndexOfAccStatus);
        }
        // This field-copy block is the same in every finder. A new column has to be added to each
        // of these read blocks, to the insert binding and to the full update so that they stay
        // aligned.
        _result = new DeviceRec(_tmpId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpVehicleType,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpIsActive,_tmpSmsMode,_tmpSosNumbers,_tmpIsMine,_tmpPermissions,_tmpRelayCutOffStatus,_tmpVoiceMonitorStatus,_tmpSosModeStatus,_tmpDoorCalibTriggerStatus,_tmpPreventShutdownStatus,_tmpBlindGpsZoneStatus,_tmpPowerSavingMode,_tmpLastSentCommandTime,_tmpSensorLevel,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpIsArmReply,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpBatteryPercent,_tmpLastPointDT,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a device by SIM card number, compared as exact text with no normalisation. A number
   * stored with spaces does not match the same digits written without them.
   */
  @Override
  public DeviceRec findDeviceRecBySimcardNo(final String simcardNo) {
    final String _sql = "SELECT * FROM device_table WHERE simcardNo=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as text even though the value is a number. The column comparison therefore follows
    // whatever type affinity the table gives simcardNo.
    _statement.bindString(_argIndex, simcardNo);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayCutOffStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayCutOffStatus");
      final int _cursorIndexOfVoiceMonitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMonitorStatus");
      final int _cursorIndexOfSosModeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sosModeStatus");
      final int _cursorIndexOfDoorCalibTriggerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibTriggerStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfBlindGpsZoneStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "blindGpsZoneStatus");
      final int _cursorIndexOfPowerSavingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "powerSavingMode");
      final int _cursorIndexOfLastSentCommandTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentCommandTime");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfIsArmReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isArmReply");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      final DeviceRec _result;
      // Only the first matching row is turned into a DeviceRec. Any further rows with the same SIM
      // number are left unread when the cursor closes.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSimcardNo;
        _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpVehicleType;
        if (_cursor.isNull(_cursorIndexOfVehicleType)) {
          _tmpVehicleType = null;
        } else {
          _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        }
        final String _tmpInstallDT;
        if (_cursor.isNull(_cursorIndexOfInstallDT)) {
          _tmpInstallDT = null;
        } else {
          _tmpInstallDT = _cursor.getString(_cursorIndexOfInstallDT);
        }
        final int _tmpCreditDay;
        _tmpCreditDay = _cursor.getInt(_cursorIndexOfCreditDay);
        final int _tmpTimeZoneMinutes;
        _tmpTimeZoneMinutes = _cursor.getInt(_cursorIndexOfTimeZoneMinutes);
        final Integer _tmpGuaranteeDay;
        if (_cursor.isNull(_cursorIndexOfGuaranteeDay)) {
          _tmpGuaranteeDay = null;
        } else {
          _tmpGuaranteeDay = _cursor.getInt(_cursorIndexOfGuaranteeDay);
        }
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        final boolean _tmpSmsMode;
        _tmpSmsMode = _cursor.getInt(_cursorIndexOfSmsMode) != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final boolean _tmpIsMine;
        _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine) != 0;
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Integer _tmpRelayCutOffStatus;
        if (_cursor.isNull(_cursorIndexOfRelayCutOffStatus)) {
          _tmpRelayCutOffStatus = null;
        } else {
          _tmpRelayCutOffStatus = _cursor.getInt(_cursorIndexOfRelayCutOffStatus);
        }
        final Integer _tmpVoiceMonitorStatus;
        if (_cursor.isNull(_cursorIndexOfVoiceMonitorStatus)) {
          _tmpVoiceMonitorStatus = null;
        } else {
          _tmpVoiceMonitorStatus = _cursor.getInt(_cursorIndexOfVoiceMonitorStatus);
        }
        final int _tmpSosModeStatus;
        _tmpSosModeStatus = _cursor.getInt(_cursorIndexOfSosModeStatus);
        final int _tmpDoorCalibTriggerStatus;
        _tmpDoorCalibTriggerStatus = _cursor.getInt(_cursorIndexOfDoorCalibTriggerStatus);
        final Integer _tmpPreventShutdownStatus;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        final Integer _tmpBlindGpsZoneStatus;
        if (_cursor.isNull(_cursorIndexOfBlindGpsZoneStatus)) {
          _tmpBlindGpsZoneStatus = null;
        } else {
          _tmpBlindGpsZoneStatus = _cursor.getInt(_cursorIndexOfBlindGpsZoneStatus);
        }
        final Integer _tmpPowerSavingMode;
        if (_cursor.isNull(_cursorIndexOfPowerSavingMode)) {
          _tmpPowerSavingMode = null;
        } else {
          _tmpPowerSavingMode = _cursor.getInt(_cursorIndexOfPowerSavingMode);
        }
        final long _tmpLastSentCommandTime;
        _tmpLastSentCommandTime = _cursor.getLong(_cursorIndexOfLastSentCommandTime);
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final int _tmpLiveStatus;
        _tmpLiveStatus = _cursor.getInt(_cursorIndexOfLiveStatus);
        final Long _tmpLiveStartTime;
        if (_cursor.isNull(_cursorIndexOfLiveStartTime)) {
          _tmpLiveStartTime = null;
        } else {
          _tmpLiveStartTime = _cursor.getLong(_cursorIndexOfLiveStartTime);
        }
        final Long _tmpLiveEndTime;
        if (_cursor.isNull(_cursorIndexOfLiveEndTime)) {
          _tmpLiveEndTime = null;
        } else {
          _tmpLiveEndTime = _cursor.getLong(_cursorIndexOfLiveEndTime);
        }
        final int _tmpIsArmReply;
        _tmpIsArmReply = _cursor.getInt(_cursorIndexOfIsArmReply);
        final Integer _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getInt(_cursorIndexOfTotalMileage);
        }
        final Integer _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getInt(_cursorIndexOfTotalTurnOnTime);
        }
        final Integer _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getInt(_cursorIndexOfAverageSpeed);
        }
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final Double _tmpGpsLat;
        if (_cursor.isNull(_cursorIndexOfGpsLat)) {
          _tmpGpsLat = null;
        } else {
          _tmpGpsLat = _cursor.getDouble(_cursorIndexOfGpsLat);
        }
        final Double _tmpGpsLon;
        if (_cursor.isNull(_cursorIndexOfGpsLon)) {
          _tmpGpsLon = null;
        } else {
          _tmpGpsLon = _cursor.getDouble(_cursorIndexOfGpsLon);
        }
        final Integer _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getInt(_cursorIndexOfGpsSpeed);
        }
        final String _tmpGpsDT;
        if (_cursor.isNull(_cursorIndexOfGpsDT)) {
          _tmpGpsDT = null;
        } else {
          _tmpGpsDT = _cursor.getString(_cursorIndexOfGpsDT);
        }
        final Integer _tmpAccStatus;
        if (_cursor.isNull(_cursorIndexOfAccStatus)) {
          _tmpAccStatus = null;
        } else {
          _tmpAccStatus = _cursor.getInt(_cursorIndexOfAccStatus);
        }
        _result = new DeviceRec(_tmpId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpVehicleType,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpIsActive,_tmpSmsMode,_tmpSosNumbers,_tmpIsMine,_tmpPermissions,_tmpRelayCutOffStatus,_tmpVoiceMonitorStatus,_tmpSosModeStatus,_tmpDoorCalibTriggerStatus,_tmpPreventShutdownStatus,_tmpBlindGpsZoneStatus,_tmpPowerSavingMode,_tmpLastSentCommandTime,_tmpSensorLevel,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpIsArmReply,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpBatteryPercent,_tmpLastPointDT,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a device by imei. It returns null when no row has that imei and the first row when
   * several do, following the same rules as the find methods above.
   */
  @Override
  public DeviceRec getDeviceRecByImei(final String imei) {
    final String _sql = "SELECT * FROM device_table WHERE imei=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Exact text match on imei. This is the read counterpart of deleteDeviceRecByImei, which
    // removes every row that this lookup could return.
    _statement.bindString(_argIndex, imei);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayCutOffStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayCutOffStatus");
      final int _cursorIndexOfVoiceMonitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMonitorStatus");
      final int _cursorIndexOfSosModeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sosModeStatus");
      final int _cursorIndexOfDoorCalibTriggerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibTriggerStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfBlindGpsZoneStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "blindGpsZoneStatus");
      final int _cursorIndexOfPowerSavingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "powerSavingMode");
      final int _cursorIndexOfLastSentCommandTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentCommandTime");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfIsArmReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isArmReply");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      final DeviceRec _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSimcardNo;
        _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpVehicleType;
        if (_cursor.isNull(_cursorIndexOfVehicleType)) {
          _tmpVehicleType = null;
        } else {
          _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        }
        final String _tmpInstallDT;
        if (_cursor.isNull(_cursorIndexOfInstallDT)) {
          _tmpInstallDT = null;
        } else {
          _tmpInstallDT = _cursor.getString(_cursorIndexOfInstallDT);
        }
        final int _tmpCreditDay;
        _tmpCreditDay = _cursor.getInt(_cursorIndexOfCreditDay);
        final int _tmpTimeZoneMinutes;
        _tmpTimeZoneMinutes = _cursor.getInt(_cursorIndexOfTimeZoneMinutes);
        final Integer _tmpGuaranteeDay;
        if (_cursor.isNull(_cursorIndexOfGuaranteeDay)) {
          _tmpGuaranteeDay = null;
        } else {
          _tmpGuaranteeDay = _cursor.getInt(_cursorIndexOfGuaranteeDay);
        }
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        final boolean _tmpSmsMode;
        _tmpSmsMode = _cursor.getInt(_cursorIndexOfSmsMode) != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final boolean _tmpIsMine;
        _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine) != 0;
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Integer _tmpRelayCutOffStatus;
        if (_cursor.isNull(_cursorIndexOfRelayCutOffStatus)) {
          _tmpRelayCutOffStatus = null;
        } else {
          _tmpRelayCutOffStatus = _cursor.getInt(_cursorIndexOfRelayCutOffStatus);
        }
        final Integer _tmpVoiceMonitorStatus;
        if (_cursor.isNull(_cursorIndexOfVoiceMonitorStatus)) {
          _tmpVoiceMonitorStatus = null;
        } else {
          _tmpVoiceMonitorStatus = _cursor.getInt(_cursorIndexOfVoiceMonitorStatus);
        }
        final int _tmpSosModeStatus;
        _tmpSosModeStatus = _cursor.getInt(_cursorIndexOfSosModeStatus);
        final int _tmpDoorCalibTriggerStatus;
        _tmpDoorCalibTriggerStatus = _cursor.getInt(_cursorIndexOfDoorCalibTriggerStatus);
        final Integer _tmpPreventShutdownStatus;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        final Integer _tmpBlindGpsZoneStatus;
        if (_cursor.isNull(_cursorIndexOfBlindGpsZoneStatus)) {
          _tmpBlindGpsZoneStatus = null;
        } else {
          _tmpBlindGpsZoneStatus = _cursor.getInt(_cursorIndexOfBlindGpsZoneStatus);
        }
        final Integer _tmpPowerSavingMode;
        if (_cursor.isNull(_cursorIndexOfPowerSavingMode)) {
          _tmpPowerSavingMode = null;
        } else {
          _tmpPowerSavingMode = _cursor.getInt(_cursorIndexOfPowerSavingMode);
        }
        final long _tmpLastSentCommandTime;
        _tmpLastSentCommandTime = _cursor.getLong(_cursorIndexOfLastSentCommandTime);
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final int _tmpLiveStatus;
        _tmpLiveStatus = _cursor.getInt(_cursorIndexOfLiveStatus);
        final Long _tmpLiveStartTime;
        if (_cursor.isNull(_cursorIndexOfLiveStartTime)) {
          _tmpLiveStartTime = null;
        } else {
          _tmpLiveStartTime = _cursor.getLong(_cursorIndexOfLiveStartTime);
        }
        final Long _tmpLiveEndTime;
        if (_cursor.isNull(_cursorIndexOfLiveEndTime)) {
          _tmpLiveEndTime = null;
        } else {
          _tmpLiveEndTime = _cursor.getLong(_cursorIndexOfLiveEndTime);
        }
        final int _tmpIsArmReply;
        _tmpIsArmReply = _cursor.getInt(_cursorIndexOfIsArmReply);
        final Integer _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getInt(_cursorIndexOfTotalMileage);
        }
        final Integer _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getInt(_cursorIndexOfTotalTurnOnTime);
        }
        final Integer _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getInt(_cursorIndexOfAverageSpeed);
        }
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final Double _tmpGpsLat;
        if (_cursor.isNull(_cursorIndexOfGpsLat)) {
          _tmpGpsLat = null;
        } else {
          _tmpGpsLat = _cursor.getDouble(_cursorIndexOfGpsLat);
        }
        final Double _tmpGpsLon;
        if (_cursor.isNull(_cursorIndexOfGpsLon)) {
          _tmpGpsLon = null;
        } else {
          _tmpGpsLon = _cursor.getDouble(_cursorIndexOfGpsLon);
        }
        final Integer _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getInt(_cursorIndexOfGpsSpeed);
        }
        final String _tmpGpsDT;
        if (_cursor.isNull(_cursorIndexOfGpsDT)) {
          _tmpGpsDT = null;
        } else {
          _tmpGpsDT = _cursor.getString(_cursorIndexOfGpsDT);
        }
        final Integer _tmpAccStatus;
        if (_cursor.isNull(_cursorIndexOfAccStatus)) {
          _tmpAccStatus = null;
        } else {
          _tmpAccStatus = _cursor.getInt(_cursorIndexOfAccStatus);
        }
        _result = new DeviceRec(_tmpId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpVehicleType,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpIsActive,_tmpSmsMode,_tmpSosNumbers,_tmpIsMine,_tmpPermissions,_tmpRelayCutOffStatus,_tmpVoiceMonitorStatus,_tmpSosModeStatus,_tmpDoorCalibTriggerStatus,_tmpPreventShutdownStatus,_tmpBlindGpsZoneStatus,_tmpPowerSavingMode,_tmpLastSentCommandTime,_tmpSensorLevel,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpIsArmReply,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpBatteryPercent,_tmpLastPointDT,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with isActive=1, or null when no row is flagged. setDeviceRecActive does not
   * clear other rows, so several rows can match; the result is then the first row SQLite produces,
   * and no ORDER BY fixes which one.
   */
  @Override
  public DeviceRec getActiveDeviceRec() {
    // Compares against the literal 1, which is how the writers store true. A row holding some
    // other nonzero value would read as active in DeviceRec but would not be found by this query.
    final String _sql = "SELECT * FROM device_table WHERE isActive=1";
    // Sized for zero arguments: the pooled query has no binding slots, and nothing is bound before
    // it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayCutOffStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayCutOffStatus");
      final int _cursorIndexOfVoiceMonitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMonitorStatus");
      final int _cursorIndexOfSosModeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sosModeStatus");
      final int _cursorIndexOfDoorCalibTriggerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibTriggerStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfBlindGpsZoneStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "blindGpsZoneStatus");
      final int _cursorIndexOfPowerSavingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "powerSavingMode");
      final int _cursorIndexOfLastSentCommandTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentCommandTime");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfIsArmReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isArmReply");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      final DeviceRec _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSimcardNo;
        _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpVehicleType;
        if (_cursor.isNull(_cursorIndexOfVehicleType)) {
          _tmpVehicleType = null;
        } else {
          _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        }
        final String _tmpInstallDT;
        if (_cursor.isNull(_cursorIndexOfInstallDT)) {
          _tmpInstallDT = null;
        } else {
          _tmpInstallDT = _cursor.getString(_cursorIndexOfInstallDT);
        }
        final int _tmpCreditDay;
        _tmpCreditDay = _cursor.getInt(_cursorIndexOfCreditDay);
        final int _tmpTimeZoneMinutes;
        _tmpTimeZoneMinutes = _cursor.getInt(_cursorIndexOfTimeZoneMinutes);
        final Integer _tmpGuaranteeDay;
        if (_cursor.isNull(_cursorIndexOfGuaranteeDay)) {
          _tmpGuaranteeDay = null;
        } else {
          _tmpGuaranteeDay = _cursor.getInt(_cursorIndexOfGuaranteeDay);
        }
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        final boolean _tmpSmsMode;
        _tmpSmsMode = _cursor.getInt(_cursorIndexOfSmsMode) != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final boolean _tmpIsMine;
        _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine) != 0;
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Integer _tmpRelayCutOffStatus;
        if (_cursor.isNull(_cursorIndexOfRelayCutOffStatus)) {
          _tmpRelayCutOffStatus = null;
        } else {
          _tmpRelayCutOffStatus = _cursor.getInt(_cursorIndexOfRelayCutOffStatus);
        }
        final Integer _tmpVoiceMonitorStatus;
        if (_cursor.isNull(_cursorIndexOfVoiceMonitorStatus)) {
          _tmpVoiceMonitorStatus = null;
        } else {
          _tmpVoiceMonitorStatus = _cursor.getInt(_cursorIndexOfVoiceMonitorStatus);
        }
        final int _tmpSosModeStatus;
        _tmpSosModeStatus = _cursor.getInt(_cursorIndexOfSosModeStatus);
        final int _tmpDoorCalibTriggerStatus;
        _tmpDoorCalibTriggerStatus = _cursor.getInt(_cursorIndexOfDoorCalibTriggerStatus);
        final Integer _tmpPreventShutdownStatus;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        final Integer _tmpBlindGpsZoneStatus;
        if (_cursor.isNull(_cursorIndexOfBlindGpsZoneStatus)) {
          _tmpBlindGpsZoneStatus = null;
        } else {
          _tmpBlindGpsZoneStatus = _cursor.getInt(_cursorIndexOfBlindGpsZoneStatus);
        }
        final Integer _tmpPowerSavingMode;
        if (_cursor.isNull(_cursorIndexOfPowerSavingMode)) {
          _tmpPowerSavingMode = null;
        } else {
          _tmpPowerSavingMode = _cursor.getInt(_cursorIndexOfPowerSavingMode);
        }
        final long _tmpLastSentCommandTime;
        _tmpLastSentCommandTime = _cursor.getLong(_cursorIndexOfLastSentCommandTime);
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final int _tmpLiveStatus;
        _tmpLiveStatus = _cursor.getInt(_cursorIndexOfLiveStatus);
        final Long _tmpLiveStartTime;
        if (_cursor.isNull(_cursorIndexOfLiveStartTime)) {
          _tmpLiveStartTime = null;
        } else {
          _tmpLiveStartTime = _cursor.getLong(_cursorIndexOfLiveStartTime);
        }
        final Long _tmpLiveEndTime;
        if (_cursor.isNull(_cursorIndexOfLiveEndTime)) {
          _tmpLiveEndTime = null;
        } else {
          _tmpLiveEndTime = _cursor.getLong(_cursorIndexOfLiveEndTime);
        }
        final int _tmpIsArmReply;
        _tmpIsArmReply = _cursor.getInt(_cursorIndexOfIsArmReply);
        final Integer _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getInt(_cursorIndexOfTotalMileage);
        }
        final Integer _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getInt(_cursorIndexOfTotalTurnOnTime);
        }
        final Integer _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getInt(_cursorIndexOfAverageSpeed);
        }
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final Double _tmpGpsLat;
        if (_cursor.isNull(_cursorIndexOfGpsLat)) {
          _tmpGpsLat = null;
        } else {
          _tmpGpsLat = _cursor.getDouble(_cursorIndexOfGpsLat);
        }
        final Double _tmpGpsLon;
        if (_cursor.isNull(_cursorIndexOfGpsLon)) {
          _tmpGpsLon = null;
        } else {
          _tmpGpsLon = _cursor.getDouble(_cursorIndexOfGpsLon);
        }
        final Integer _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getInt(_cursorIndexOfGpsSpeed);
        }
        final String _tmpGpsDT;
        if (_cursor.isNull(_cursorIndexOfGpsDT)) {
          _tmpGpsDT = null;
        } else {
          _tmpGpsDT = _cursor.getString(_cursorIndexOfGpsDT);
        }
        final Integer _tmpAccStatus;
        if (_cursor.isNull(_cursorIndexOfAccStatus)) {
          _tmpAccStatus = null;
        } else {
          _tmpAccStatus = _cursor.getInt(_cursorIndexOfAccStatus);
        }
        _result = new DeviceRec(_tmpId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpVehicleType,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpIsActive,_tmpSmsMode,_tmpSosNumbers,_tmpIsMine,_tmpPermissions,_tmpRelayCutOffStatus,_tmpVoiceMonitorStatus,_tmpSosModeStatus,_tmpDoorCalibTriggerStatus,_tmpPreventShutdownStatus,_tmpBlindGpsZoneStatus,_tmpPowerSavingMode,_tmpLastSentCommandTime,_tmpSensorLevel,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpIsArmReply,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpBatteryPercent,_tmpLastPointDT,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row in a new list, possibly empty but never null, in whatever order SQLite
   * yields, since there is no ORDER BY. All rows are loaded at once, so the list holds one
   * DeviceRec per row in the table.
   */
  @Override
  public List<DeviceRec> getAllDeviceRecs() {
    final String _sql = "SELECT * FROM device_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayCutOffStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayCutOffStatus");
      final int _cursorIndexOfVoiceMonitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceMonitorStatus");
      final int _cursorIndexOfSosModeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sosModeStatus");
      final int _cursorIndexOfDoorCalibTriggerStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibTriggerStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfBlindGpsZoneStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "blindGpsZoneStatus");
      final int _cursorIndexOfPowerSavingMode = CursorUtil.getColumnIndexOrThrow(_cursor, "powerSavingMode");
      final int _cursorIndexOfLastSentCommandTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSentCommandTime");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfIsArmReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isArmReply");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      // getCount sizes the list up front. For 3 rows the list starts with capacity 3 and fills
      // without resizing.
      final List<DeviceRec> _result = new ArrayList<DeviceRec>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits row 1 first and returns
      // false after the last row, which ends the loop. With no rows the body never runs, and the
      // empty list is returned.
      while(_cursor.moveToNext()) {
        final DeviceRec _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpImei;
        _tmpImei = _cursor.getString(_cursorIndexOfImei);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpSimcardNo;
        _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Integer _tmpVehicleType;
        if (_cursor.isNull(_cursorIndexOfVehicleType)) {
          _tmpVehicleType = null;
        } else {
          _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        }
        final String _tmpInstallDT;
        if (_cursor.isNull(_cursorIndexOfInstallDT)) {
          _tmpInstallDT = null;
        } else {
          _tmpInstallDT = _cursor.getString(_cursorIndexOfInstallDT);
        }
        final int _tmpCreditDay;
        _tmpCreditDay = _cursor.getInt(_cursorIndexOfCreditDay);
        final int _tmpTimeZoneMinutes;
        _tmpTimeZoneMinutes = _cursor.getInt(_cursorIndexOfTimeZoneMinutes);
        final Integer _tmpGuaranteeDay;
        if (_cursor.isNull(_cursorIndexOfGuaranteeDay)) {
          _tmpGuaranteeDay = null;
        } else {
          _tmpGuaranteeDay = _cursor.getInt(_cursorIndexOfGuaranteeDay);
        }
        final boolean _tmpIsActive;
        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
        final boolean _tmpSmsMode;
        _tmpSmsMode = _cursor.getInt(_cursorIndexOfSmsMode) != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final boolean _tmpIsMine;
        _tmpIsMine = _cursor.getInt(_cursorIndexOfIsMine) != 0;
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Integer _tmpRelayCutOffStatus;
        if (_cursor.isNull(_cursorIndexOfRelayCutOffStatus)) {
          _tmpRelayCutOffStatus = null;
        } else {
          _tmpRelayCutOffStatus = _cursor.getInt(_cursorIndexOfRelayCutOffStatus);
        }
        final Integer _tmpVoiceMonitorStatus;
        if (_cursor.isNull(_cursorIndexOfVoiceMonitorStatus)) {
          _tmpVoiceMonitorStatus = null;
        } else {
          _tmpVoiceMonitorStatus = _cursor.getInt(_cursorIndexOfVoiceMonitorStatus);
        }
        final int _tmpSosModeStatus;
        _tmpSosModeStatus = _cursor.getInt(_cursorIndexOfSosModeStatus);
        final int _tmpDoorCalibTriggerStatus;
        _tmpDoorCalibTriggerStatus = _cursor.getInt(_cursorIndexOfDoorCalibTriggerStatus);
        final Integer _tmpPreventShutdownStatus;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        final Integer _tmpBlindGpsZoneStatus;
        if (_cursor.isNull(_cursorIndexOfBlindGpsZoneStatus)) {
          _tmpBlindGpsZoneStatus = null;
        } else {
          _tmpBlindGpsZoneStatus = _cursor.getInt(_cursorIndexOfBlindGpsZoneStatus);
        }
        final Integer _tmpPowerSavingMode;
        if (_cursor.isNull(_cursorIndexOfPowerSavingMode)) {
          _tmpPowerSavingMode = null;
        } else {
          _tmpPowerSavingMode = _cursor.getInt(_cursorIndexOfPowerSavingMode);
        }
        final long _tmpLastSentCommandTime;
        _tmpLastSentCommandTime = _cursor.getLong(_cursorIndexOfLastSentCommandTime);
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final int _tmpLiveStatus;
        _tmpLiveStatus = _cursor.getInt(_cursorIndexOfLiveStatus);
        final Long _tmpLiveStartTime;
        if (_cursor.isNull(_cursorIndexOfLiveStartTime)) {
          _tmpLiveStartTime = null;
        } else {
          _tmpLiveStartTime = _cursor.getLong(_cursorIndexOfLiveStartTime);
        }
        final Long _tmpLiveEndTime;
        if (_cursor.isNull(_cursorIndexOfLiveEndTime)) {
          _tmpLiveEndTime = null;
        } else {
          _tmpLiveEndTime = _cursor.getLong(_cursorIndexOfLiveEndTime);
        }
        final int _tmpIsArmReply;
        _tmpIsArmReply = _cursor.getInt(_cursorIndexOfIsArmReply);
        final Integer _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getInt(_cursorIndexOfTotalMileage);
        }
        final Integer _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getInt(_cursorIndexOfTotalTurnOnTime);
        }
        final Integer _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getInt(_cursorIndexOfAverageSpeed);
        }
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final Double _tmpGpsLat;
        if (_cursor.isNull(_cursorIndexOfGpsLat)) {
          _tmpGpsLat = null;
        } else {
          _tmpGpsLat = _cursor.getDouble(_cursorIndexOfGpsLat);
        }
        final Double _tmpGpsLon;
        if (_cursor.isNull(_cursorIndexOfGpsLon)) {
          _tmpGpsLon = null;
        } else {
          _tmpGpsLon = _cursor.getDouble(_cursorIndexOfGpsLon);
        }
        final Integer _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getInt(_cursorIndexOfGpsSpeed);
        }
        final String _tmpGpsDT;
        if (_cursor.isNull(_cursorIndexOfGpsDT)) {
          _tmpGpsDT = null;
        } else {
          _tmpGpsDT = _cursor.getString(_cursorIndexOfGpsDT);
        }
        final Integer _tmpAccStatus;
        if (_cursor.isNull(_cursorIndexOfAccStatus)) {
          _tmpAccStatus = null;
        } else {
          _tmpAccStatus = _cursor.getInt(_cursorIndexOfAccStatus);
        }
        // Each row gets its own DeviceRec built from that row's values, so the items in the list
        // share no state.
        _item = new DeviceRec(_tmpId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpVehicleType,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpIsActive,_tmpSmsMode,_tmpSosNumbers,_tmpIsMine,_tmpPermissions,_tmpRelayCutOffStatus,_tmpVoiceMonitorStatus,_tmpSosModeStatus,_tmpDoorCalibTriggerStatus,_tmpPreventShutdownStatus,_tmpBlindGpsZoneStatus,_tmpPowerSavingMode,_tmpLastSentCommandTime,_tmpSensorLevel,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpIsArmReply,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpBatteryPercent,_tmpLastPointDT,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
        // Items are appended in cursor order, so list index 0 is the first row the query returned.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally also covers an exception thrown in the middle of the loop. Rows already
      // copied are then discarded together with the partly filled list.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports the type converter classes this DAO needs. Every column maps to a primitive, a boxed
   * number or a String, so none are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList returns an immutable list, so a caller cannot add entries to the
    // result.
    return Collections.emptyList();
  }
}
