/*
 * Maps rows of the SQLite `tracker` table to and from TrackerRec objects for the TrackerDao
 * interface, using one RoomDatabase handed to the constructor. Whole-record writes go through an
 * insertion adapter and an update adapter that bind all 34 columns in one fixed order. Targeted
 * writes (SOS numbers, last location, battery level, deletes) reuse shared statements that are
 * acquired, bound, run inside a transaction and then released. Four methods are suspending and run
 * through CoroutinesRoom; the others block the caller and first assert they are not inside a
 * suspending transaction. Reads that return records rebuild TrackerRec field by field, turning
 * stored 0/1 integers back into booleans and SQL NULL into Java null.
 */
package com.brirotix.motorcycle.database.tracker;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

/**
 * Holds the database handle plus eight statement holders: two entity adapters and six shared
 * statements. All are built once in the constructor and reused by every later call, so SQL text is
 * not re-parsed for each operation.
 */
@SuppressWarnings("unchecked")
public final class TrackerDao_Impl implements TrackerDao {
  /**
   * The database every statement and query runs against. The adapters and shared statements below
   * are bound to this same instance, so the transactions begun through it cover their writes.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the 34-column INSERT for a whole TrackerRec. Only insertTracker uses it,
   * through insertAndReturnId, which also yields the row id SQLite stored.
   */
  private final EntityInsertionAdapter<TrackerRec> __insertionAdapterOfTrackerRec;

  /**
   * Builds and binds the full-row UPDATE keyed by rowId. Only updateTracker uses it; its handle
   * call returns how many rows the statement changed.
   */
  private final EntityDeletionOrUpdateAdapter<TrackerRec> __updateAdapterOfTrackerRec;

  /**
   * Reusable DELETE with no WHERE clause, used by deleteAllTrackers to empty the table in one
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTrackers;

  /**
   * Reusable UPDATE of the sosNumbers text column, matched by imei. Its two placeholders take the
   * new value first and the imei second.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetSosNumbers;

  /**
   * Reusable DELETE of the rows whose imei equals the single bound argument.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTrackerByImei;

  /**
   * Reusable DELETE of every row that shares one vehicleId, so several trackers can be removed in
   * one call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTrackersByVehicleId;

  /**
   * Reusable UPDATE that writes six location-related columns in one statement, for the rows with a
   * given imei.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastLocation;

  /**
   * Reusable UPDATE of batteryPercent alone; every other column of the matched rows is left as it
   * was.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBatteryPercent;

  /**
   * Only stores the database and builds the statement holders. Their createQuery methods supply
   * SQL when a holder is acquired, so constructing this object runs no SQL.
   */
  public TrackerDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Pairs the SQL from createQuery with bind, which fills placeholders 1 to 34 in the exact
    // order of the INSERT column list. Adding or moving a column means changing this list, the
    // update adapter and every cursor reader below in step.
    this.__insertionAdapterOfTrackerRec = new EntityInsertionAdapter<TrackerRec>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL, so a new TrackerRec with rowId 0 lets SQLite
        // choose the key when rowId is the integer primary key, while a nonzero rowId is inserted
        // as given. OR ABORT makes a constraint clash, such as a duplicate nonzero rowId, throw
        // and undo the statement.
        return "INSERT OR ABORT INTO `tracker` (`rowId`,`vehicleId`,`imei`,`deviceType`,`password`,`simcardNo`,`name`,`isMine`,`installDT`,`creditDay`,`timeZoneMinutes`,`guaranteeDay`,`smsMode`,`sosNumbers`,`permissions`,`relayStatus`,`workingStatus`,`preventShutdownStatus`,`m8PowerSaving`,`sensorLevel`,`totalMileage`,`totalTurnOnTime`,`averageSpeed`,`lastPointDT`,`doorCalibrationStatus`,`batteryPercent`,`liveStatus`,`liveStartTime`,`liveEndTime`,`gpsLat`,`gpsLon`,`gpsSpeed`,`gpsDT`,`accStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrackerRec entity) {
        // Position 1 feeds the nullif above: binding 0 yields a NULL key for SQLite to fill, while
        // binding 42 tries to insert a row with key 42.
        statement.bindLong(1, entity.getRowId());
        // Nullable text columns bind SQL NULL when the getter returns null, so a null field comes
        // back as null through the cursor readers rather than being stored as some default.
        if (entity.getVehicleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getVehicleId());
        }
        if (entity.getImei() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getImei());
        }
        // deviceType is a primitive int and is bound unconditionally; this path cannot store NULL
        // in that column.
        statement.bindLong(4, entity.getDeviceType());
        if (entity.getPassword() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPassword());
        }
        if (entity.getSimcardNo() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSimcardNo());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        // SQLite has no boolean type, so isMine is stored as 1 for true and 0 for false. The
        // readers treat any nonzero value as true, not only 1.
        final int _tmp = entity.isMine() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getInstallDT() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getInstallDT());
        }
        // creditDay and timeZoneMinutes are primitives, always bound as integers; a negative value
        // such as -300 is stored with its sign by bindLong.
        statement.bindLong(10, entity.getCreditDay());
        statement.bindLong(11, entity.getTimeZoneMinutes());
        // guaranteeDay is a boxed Integer, so unlike creditDay it can be absent; a null getter
        // result is written as NULL instead of 0.
        if (entity.getGuaranteeDay() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getGuaranteeDay());
        }
        // smsMode follows the same 1/0 encoding as isMine, through a getter named getSmsMode;
        // being a primitive, it is never written as NULL.
        final int _tmp_1 = entity.getSmsMode() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        // sosNumbers is kept as one text value, not split over rows; setSosNumbers and
        // getSosNumbers write and read this same column by imei.
        if (entity.getSosNumbers() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSosNumbers());
        }
        // permissions is bound with bindLong and read back with getLong, so its full 64-bit value
        // survives; narrowing either side to int would cut off higher values.
        statement.bindLong(15, entity.getPermissions());
        // relayStatus is a nullable Boolean mapped to three states: null becomes SQL NULL, true
        // becomes 1, false becomes 0. The temporary Integer keeps the null case apart from false,
        // so an unknown status does not read back as false.
        final Integer _tmp_2;
        if (entity.getRelayStatus() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getRelayStatus() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_2);
        }
        // workingStatus uses the same three-state mapping as relayStatus, into placeholder 17.
        final Integer _tmp_3;
        if (entity.getWorkingStatus() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getWorkingStatus() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_3);
        }
        // preventShutdownStatus uses the same three-state mapping, into placeholder 18.
        final Integer _tmp_4;
        if (entity.getPreventShutdownStatus() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getPreventShutdownStatus() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_4);
        }
        // m8PowerSaving and sensorLevel are nullable integers bound with bindLong; a null getter
        // result leaves the column NULL, and the readers restore it as a null Integer.
        if (entity.getM8PowerSaving() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getM8PowerSaving());
        }
        if (entity.getSensorLevel() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getSensorLevel());
        }
        // totalMileage and totalTurnOnTime are read back as Long, so they are bound as 64-bit
        // integers with no narrowing.
        if (entity.getTotalMileage() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getTotalMileage());
        }
        if (entity.getTotalTurnOnTime() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getTotalTurnOnTime());
        }
        // averageSpeed is bound as a REAL with bindDouble, matching getDouble in the readers; a
        // speed of 40 is stored and read back as 40.0.
        if (entity.getAverageSpeed() == null) {
          statement.bindNull(23);
        } else {
          statement.bindDouble(23, entity.getAverageSpeed());
        }
        // lastPointDT is a text column, not a number; updateLastLocation overwrites it with the
        // same dt string it writes to gpsDT.
        if (entity.getLastPointDT() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getLastPointDT());
        }
        // doorCalibrationStatus and liveStatus are primitives and always bound, while
        // batteryPercent, between them, is nullable and may be NULL.
        statement.bindLong(25, entity.getDoorCalibrationStatus());
        if (entity.getBatteryPercent() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getBatteryPercent());
        }
        statement.bindLong(27, entity.getLiveStatus());
        // liveStartTime and liveEndTime are nullable Longs bound independently; nothing here ties
        // their presence to liveStatus.
        if (entity.getLiveStartTime() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getLiveStartTime());
        }
        if (entity.getLiveEndTime() == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, entity.getLiveEndTime());
        }
        // gpsLat, gpsLon and gpsSpeed are nullable Doubles here, whereas updateLastLocation takes
        // primitive lat and lon and so always writes numbers to those two columns.
        if (entity.getGpsLat() == null) {
          statement.bindNull(30);
        } else {
          statement.bindDouble(30, entity.getGpsLat());
        }
        if (entity.getGpsLon() == null) {
          statement.bindNull(31);
        } else {
          statement.bindDouble(31, entity.getGpsLon());
        }
        if (entity.getGpsSpeed() == null) {
          statement.bindNull(32);
        } else {
          statement.bindDouble(32, entity.getGpsSpeed());
        }
        // gpsDT is stored as text, like lastPointDT.
        if (entity.getGpsDT() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getGpsDT());
        }
        // accStatus fills the last of the 34 placeholders. It is a nullable Integer rather than a
        // Boolean, so any integer value the object holds is stored unchanged.
        if (entity.getAccStatus() == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, entity.getAccStatus());
        }
      }
    };
    // Reuses the binding layout of the insert for positions 1 to 34 and adds position 35 for the
    // WHERE key; the two bind bodies must stay identical in column order.
    this.__updateAdapterOfTrackerRec = new EntityDeletionOrUpdateAdapter<TrackerRec>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is overwritten, including rowId itself with the value it is matched on. A
        // TrackerRec whose rowId matches no row changes nothing and handle returns 0, and fields
        // left null in the object overwrite stored values with NULL.
        return "UPDATE OR ABORT `tracker` SET `rowId` = ?,`vehicleId` = ?,`imei` = ?,`deviceType` = ?,`password` = ?,`simcardNo` = ?,`name` = ?,`isMine` = ?,`installDT` = ?,`creditDay` = ?,`timeZoneMinutes` = ?,`guaranteeDay` = ?,`smsMode` = ?,`sosNumbers` = ?,`permissions` = ?,`relayStatus` = ?,`workingStatus` = ?,`preventShutdownStatus` = ?,`m8PowerSaving` = ?,`sensorLevel` = ?,`totalMileage` = ?,`totalTurnOnTime` = ?,`averageSpeed` = ?,`lastPointDT` = ?,`doorCalibrationStatus` = ?,`batteryPercent` = ?,`liveStatus` = ?,`liveStartTime` = ?,`liveEndTime` = ?,`gpsLat` = ?,`gpsLon` = ?,`gpsSpeed` = ?,`gpsDT` = ?,`accStatus` = ? WHERE `rowId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrackerRec entity) {
        // Position 1 sets rowId to the object's own id; with position 35 bound to the same value,
        // the key is unchanged by the update.
        statement.bindLong(1, entity.getRowId());
        if (entity.getVehicleId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getVehicleId());
        }
        if (entity.getImei() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getImei());
        }
        statement.bindLong(4, entity.getDeviceType());
        if (entity.getPassword() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPassword());
        }
        if (entity.getSimcardNo() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSimcardNo());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        // Booleans are encoded as in the insert adapter, so both write paths produce the same
        // column values for the same object.
        final int _tmp = entity.isMine() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getInstallDT() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getInstallDT());
        }
        statement.bindLong(10, entity.getCreditDay());
        statement.bindLong(11, entity.getTimeZoneMinutes());
        if (entity.getGuaranteeDay() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getGuaranteeDay());
        }
        final int _tmp_1 = entity.getSmsMode() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        if (entity.getSosNumbers() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSosNumbers());
        }
        statement.bindLong(15, entity.getPermissions());
        final Integer _tmp_2;
        if (entity.getRelayStatus() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getRelayStatus() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_2);
        }
        final Integer _tmp_3;
        if (entity.getWorkingStatus() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getWorkingStatus() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_3);
        }
        final Integer _tmp_4;
        if (entity.getPreventShutdownStatus() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getPreventShutdownStatus() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_4);
        }
        if (entity.getM8PowerSaving() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getM8PowerSaving());
        }
        if (entity.getSensorLevel() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getSensorLevel());
        }
        if (entity.getTotalMileage() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getTotalMileage());
        }
        if (entity.getTotalTurnOnTime() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getTotalTurnOnTime());
        }
        if (entity.getAverageSpeed() == null) {
          statement.bindNull(23);
        } else {
          statement.bindDouble(23, entity.getAverageSpeed());
        }
        if (entity.getLastPointDT() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getLastPointDT());
        }
        statement.bindLong(25, entity.getDoorCalibrationStatus());
        if (entity.getBatteryPercent() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getBatteryPercent());
        }
        statement.bindLong(27, entity.getLiveStatus());
        if (entity.getLiveStartTime() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, entity.getLiveStartTime());
        }
        if (entity.getLiveEndTime() == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, entity.getLiveEndTime());
        }
        if (entity.getGpsLat() == null) {
          statement.bindNull(30);
        } else {
          statement.bindDouble(30, entity.getGpsLat());
        }
        if (entity.getGpsLon() == null) {
          statement.bindNull(31);
        } else {
          statement.bindDouble(31, entity.getGpsLon());
        }
        if (entity.getGpsSpeed() == null) {
          statement.bindNull(32);
        } else {
          statement.bindDouble(32, entity.getGpsSpeed());
        }
        if (entity.getGpsDT() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getGpsDT());
        }
        if (entity.getAccStatus() == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, entity.getAccStatus());
        }
        // Placeholder 35 is the WHERE key and takes the same rowId as position 1, so an object
        // with rowId 7 updates only the row whose rowId is 7.
        statement.bindLong(35, entity.getRowId());
      }
    };
    // acquire returns a compiled statement built from the SQL in createQuery; the same SQL then
    // serves every later deleteAllTrackers call.
    this.__preparedStmtOfDeleteAllTrackers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause: every tracker row is removed, whatever its vehicleId or imei.
        final String _query = "DELETE FROM tracker";
        return _query;
      }
    };
    this.__preparedStmtOfSetSosNumbers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 is the new sosNumbers value and 2 is the imei; setSosNumbers binds them in
        // this order even though its own parameters list imei first.
        final String _query = "UPDATE tracker SET sosNumbers = ? WHERE imei = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTrackerByImei = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches by exact text equality on imei, so an imei string with extra spaces or different
        // formatting matches nothing.
        final String _query = "DELETE FROM tracker WHERE imei=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTrackersByVehicleId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // May delete zero, one or many rows, since vehicleId is shared by several trackers
        // wherever getTrackersByVehicleId returns more than one.
        final String _query = "DELETE FROM tracker WHERE vehicleId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastLocation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Seven placeholders in order: gpsLat, gpsLon, gpsSpeed, gpsDT, accStatus, lastPointDT,
        // and the imei in the WHERE clause; updateLastLocation binds its dt argument to both text
        // time columns.
        final String _query = "UPDATE tracker SET gpsLat=?,gpsLon=?, gpsSpeed=?, gpsDT=?, accStatus=?, lastPointDT=?  WHERE imei=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBatteryPercent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Two placeholders: the percent first, the imei second.
        final String _query = "UPDATE tracker SET batteryPercent=? WHERE imei=?";
        return _query;
      }
    };
  }

  /**
   * Java form of a suspend function: the Continuation is the caller's coroutine, and the returned
   * Object is either the new row id or the marker saying the call has suspended.
   */
  @Override
  public Object insertTracker(final TrackerRec item, final Continuation<? super Long> $completion) {
    // true asks CoroutinesRoom to run the Callable as a write on Room's transaction executor, so
    // the caller suspends instead of blocking its thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The explicit transaction makes the insert all-or-nothing: if insertAndReturnId throws,
        // endTransaction runs without setTransactionSuccessful and the change is rolled back.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity, runs the INSERT and returns the SQLite row id of
          // the new record; for an input rowId of 0 this is the key SQLite assigned.
          final Long _result = __insertionAdapterOfTrackerRec.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction always runs, and commits only if setTransactionSuccessful was reached
          // first.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspending full-row update. It resolves to the number of rows changed, which is 0 when no row
   * has the object's rowId.
   */
  @Override
  public Object updateTracker(final TrackerRec trackerRec, final Continuation<? super Integer> $completion
      ) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // _total starts at 0 and adds the count from handle; with one entity it ends as 0 or the
        // number of rows whose rowId matched.
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle acquires the update statement, binds all 35 positions, runs it and returns the
          // affected-row count.
          _total +=__updateAdapterOfTrackerRec.handle(trackerRec);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Suspending wipe of the whole table; it resolves to how many rows were deleted, for example 3
   * when three trackers were stored and 0 when the table was already empty.
   */
  @Override
  public Object deleteAllTrackers(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it is returned for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTrackers.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the count of removed rows, which becomes the suspend
            // result after the commit flag is set.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllTrackers.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Blocking write of sosNum into the row or rows with this imei. It returns nothing, so a caller
   * cannot tell from this call whether any row matched.
   */
  @Override
  public void setSosNumbers(final String imei, final String sosNum) {
    // Throws if called from inside a suspending Room transaction, where a blocking call on another
    // thread could wait forever for the database.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one when it is already in use;
    // every acquire here is paired with the release in the finally below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSosNumbers.acquire();
    int _argIndex = 1;
    // A null sosNum clears the column to NULL, after which getSosNumbers returns null for this
    // imei.
    if (sosNum == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sosNum);
    }
    _argIndex = 2;
    // A null imei binds NULL, and imei = NULL is never true in SQL, so no row is updated.
    if (imei == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imei);
    }
    // The inner finally ends the transaction and the outer one releases the statement; this order
    // holds even when the update throws.
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is not used here, unlike updateLastLocation and
        // updateBatteryPercent, which return it.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetSosNumbers.release(_stmt);
    }
  }

  /**
   * Blocking delete of the rows whose imei equals the argument; nothing is returned, so a missing
   * imei passes silently.
   */
  @Override
  public void deleteTrackerByImei(final String imei) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrackerByImei.acquire();
    int _argIndex = 1;
    // A null imei binds NULL and deletes nothing, since equality with NULL never matches.
    if (imei == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imei);
    }
    try {
      __db.beginTransaction();
      try {
        // Runs inside the transaction begun just above, so if it throws the deletion is rolled
        // back by endTransaction.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing the statement lets the next deleteTrackerByImei call reuse the compiled SQL
      // rather than building a new one.
      __preparedStmtOfDeleteTrackerByImei.release(_stmt);
    }
  }

  /**
   * Blocking delete of every tracker with this vehicleId; for example, it removes two rows when
   * two trackers share that vehicle.
   */
  @Override
  public void deleteTrackersByVehicleId(final String vehicleId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrackersByVehicleId.acquire();
    int _argIndex = 1;
    // A null vehicleId matches no rows, not even rows whose vehicleId column is itself NULL,
    // because NULL = NULL is not true in SQL.
    if (vehicleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vehicleId);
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
      // Released in the outer finally, so an exception from the delete still returns the statement
      // for reuse.
      __preparedStmtOfDeleteTrackersByVehicleId.release(_stmt);
    }
  }

  /**
   * Blocking location write for one imei. It returns how many rows matched, so 0 means no tracker
   * with that imei exists in the table.
   */
  @Override
  public int updateLastLocation(final String imei, final double lat, final double lon,
      final String dt, final Double speed, final Integer accStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastLocation.acquire();
    // _argIndex walks the placeholders in SQL order, which differs from the parameter order:
    // speed, declared fifth, goes to slot 3; dt, declared fourth, goes to slot 4 and again to slot
    // 6.
    int _argIndex = 1;
    // lat and lon are primitive doubles, so this method always writes numbers to gpsLat and gpsLon
    // and cannot set them to NULL.
    _stmt.bindDouble(_argIndex, lat);
    _argIndex = 2;
    _stmt.bindDouble(_argIndex, lon);
    _argIndex = 3;
    // A null speed clears gpsSpeed rather than keeping the old value, because the column is always
    // part of the SET list.
    if (speed == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindDouble(_argIndex, speed);
    }
    _argIndex = 4;
    // dt is bound here for gpsDT and again at slot 6 for lastPointDT, so after this call both
    // columns hold the same string; a null dt clears both.
    if (dt == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dt);
    }
    _argIndex = 5;
    // A null accStatus also overwrites the stored value with NULL instead of leaving it unchanged.
    if (accStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, accStatus);
    }
    _argIndex = 6;
    if (dt == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dt);
    }
    // The imei goes last, into the WHERE clause; a null imei matches nothing and the method
    // returns 0.
    _argIndex = 7;
    if (imei == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imei);
    }
    try {
      __db.beginTransaction();
      try {
        // Row count from the UPDATE, for example 1 when a single tracker has this imei, returned
        // once the commit flag is set.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastLocation.release(_stmt);
    }
  }

  /**
   * Blocking write of the battery level for one imei, returning the number of rows updated.
   */
  @Override
  public int updateBatteryPercent(final String imei, final int percent) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBatteryPercent.acquire();
    int _argIndex = 1;
    // percent is a primitive int, so this path cannot store NULL; the value is written as given,
    // and nothing in this method limits it to 0..100.
    _stmt.bindLong(_argIndex, percent);
    _argIndex = 2;
    if (imei == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imei);
    }
    try {
      __db.beginTransaction();
      try {
        // A result of 0 means no tracker has this imei, and the table is left unchanged.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateBatteryPercent.release(_stmt);
    }
  }

  /**
   * Suspending read of the whole table, resolving to a list that is empty, not null, when the
   * table has no rows.
   */
  @Override
  public Object getAllTrackers(final Continuation<? super List<TrackerRec>> $completion) {
    final String _sql = "SELECT * FROM tracker";
    // The query has no placeholders, hence 0 as the argument count; the RoomSQLiteQuery comes from
    // a shared pool and goes back to it in the finally block inside call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal links the read to the coroutine, so CoroutinesRoom can try to abort the query
    // when the caller is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the Callable runs as a plain read, not inside a transaction; it runs off the
    // caller's thread and its list becomes the suspend result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TrackerRec>>() {
      @Override
      @NonNull
      public List<TrackerRec> call() throws Exception {
        // false tells DBUtil not to copy the cursor, so rows are read from the live cursor, which
        // the finally block closes after mapping.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once, before the loop, instead of per row.
          // getColumnIndexOrThrow throws if the result lacks any of these 34 columns, so a table
          // missing one fails at once rather than reading wrong data.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
          final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
          final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
          final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
          final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
          final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
          final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
          final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
          final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
          final int _cursorIndexOfRelayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayStatus");
          final int _cursorIndexOfWorkingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "workingStatus");
          final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
          final int _cursorIndexOfM8PowerSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "m8PowerSaving");
          final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
          final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
          final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
          final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
          final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
          final int _cursorIndexOfDoorCalibrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibrationStatus");
          final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
          final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
          final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
          final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
          final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
          final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
          final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
          final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
          final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
          // Sizing the list with getCount avoids regrowth while filling; for 12 rows the capacity
          // starts at 12.
          final List<TrackerRec> _result = new ArrayList<TrackerRec>(_cursor.getCount());
          // The cursor starts before the first row, so each moveToNext pass reads one row and the
          // loop ends after the last.
          while (_cursor.moveToNext()) {
            final TrackerRec _item;
            final long _tmpRowId;
            // rowId is read as a primitive long with no null check, so every TrackerRec built here
            // carries a numeric id.
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpVehicleId;
            if (_cursor.isNull(_cursorIndexOfVehicleId)) {
              _tmpVehicleId = null;
            } else {
              _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
            }
            final String _tmpImei;
            if (_cursor.isNull(_cursorIndexOfImei)) {
              _tmpImei = null;
            } else {
              _tmpImei = _cursor.getString(_cursorIndexOfImei);
            }
            final int _tmpDeviceType;
            _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpSimcardNo;
            if (_cursor.isNull(_cursorIndexOfSimcardNo)) {
              _tmpSimcardNo = null;
            } else {
              _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            // isMine is read as an int and becomes true for any nonzero value, so a stored 1 or 2
            // both read as true and only 0 reads as false.
            final boolean _tmpIsMine;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMine);
            _tmpIsMine = _tmp != 0;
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
            final boolean _tmpSmsMode;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSmsMode);
            _tmpSmsMode = _tmp_1 != 0;
            final String _tmpSosNumbers;
            if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
              _tmpSosNumbers = null;
            } else {
              _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
            }
            // permissions is read with getLong to match the bindLong on write, keeping values
            // above Integer.MAX_VALUE intact.
            final long _tmpPermissions;
            _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
            // Nullable booleans are read in two steps: first NULL or integer, then integer to
            // Boolean. A NULL column gives null, not false.
            final Boolean _tmpRelayStatus;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRelayStatus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfRelayStatus);
            }
            if (_tmp_2 == null) {
              _tmpRelayStatus = null;
            } else {
              _tmpRelayStatus = _tmp_2 != 0;
            }
            final Boolean _tmpWorkingStatus;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkingStatus)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfWorkingStatus);
            }
            if (_tmp_3 == null) {
              _tmpWorkingStatus = null;
            } else {
              _tmpWorkingStatus = _tmp_3 != 0;
            }
            final Boolean _tmpPreventShutdownStatus;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
            }
            if (_tmp_4 == null) {
              _tmpPreventShutdownStatus = null;
            } else {
              _tmpPreventShutdownStatus = _tmp_4 != 0;
            }
            final Integer _tmpM8PowerSaving;
            if (_cursor.isNull(_cursorIndexOfM8PowerSaving)) {
              _tmpM8PowerSaving = null;
            } else {
              _tmpM8PowerSaving = _cursor.getInt(_cursorIndexOfM8PowerSaving);
            }
            final Integer _tmpSensorLevel;
            if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
              _tmpSensorLevel = null;
            } else {
              _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
            }
            final Long _tmpTotalMileage;
            if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
              _tmpTotalMileage = null;
            } else {
              _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
            }
            final Long _tmpTotalTurnOnTime;
            if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
              _tmpTotalTurnOnTime = null;
            } else {
              _tmpTotalTurnOnTime = _cursor.getLong(_cursorIndexOfTotalTurnOnTime);
            }
            final Double _tmpAverageSpeed;
            if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
              _tmpAverageSpeed = null;
            } else {
              _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
            }
            final String _tmpLastPointDT;
            if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
              _tmpLastPointDT = null;
            } else {
              _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
            }
            final int _tmpDoorCalibrationStatus;
            _tmpDoorCalibrationStatus = _cursor.getInt(_cursorIndexOfDoorCalibrationStatus);
            final Integer _tmpBatteryPercent;
            if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
              _tmpBatteryPercent = null;
            } else {
              _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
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
            final Double _tmpGpsSpeed;
            if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
              _tmpGpsSpeed = null;
            } else {
              _tmpGpsSpeed = _cursor.getDouble(_cursorIndexOfGpsSpeed);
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
            // TrackerRec takes the 34 values in table column order. Several neighbouring arguments
            // share a type, so a swap here would still compile; this order must match TrackerRec's
            // constructor exactly.
            _item = new TrackerRec(_tmpRowId,_tmpVehicleId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpIsMine,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpSmsMode,_tmpSosNumbers,_tmpPermissions,_tmpRelayStatus,_tmpWorkingStatus,_tmpPreventShutdownStatus,_tmpM8PowerSaving,_tmpSensorLevel,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpLastPointDT,_tmpDoorCalibrationStatus,_tmpBatteryPercent,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
            _result.add(_item);
          }
          // With no rows the loop never runs and the list returned is empty.
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query run even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Blocking lookup by name. It returns the first matching tracker, or null when none matches.
   */
  @Override
  public TrackerRec findTrackerByName(final String name) {
    // LIMIT 1 with no ORDER BY: if two trackers share a name only one comes back, and which one is
    // up to SQLite.
    final String _sql = "SELECT * FROM tracker WHERE name=? LIMIT 1";
    // The pooled query is acquired with room for one bound argument, the name placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which matches no row, so the method then returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // The suspending-transaction check runs after binding and before the query executes, so a
    // misplaced call fails before any read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayStatus");
      final int _cursorIndexOfWorkingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "workingStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfM8PowerSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "m8PowerSaving");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfDoorCalibrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibrationStatus");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      final TrackerRec _result;
      // moveToFirst is false on an empty result, which leads to the null return in the else
      // branch.
      if (_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpVehicleId;
        if (_cursor.isNull(_cursorIndexOfVehicleId)) {
          _tmpVehicleId = null;
        } else {
          _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpSimcardNo;
        if (_cursor.isNull(_cursorIndexOfSimcardNo)) {
          _tmpSimcardNo = null;
        } else {
          _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsMine;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMine);
        _tmpIsMine = _tmp != 0;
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
        final boolean _tmpSmsMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmsMode);
        _tmpSmsMode = _tmp_1 != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Boolean _tmpRelayStatus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRelayStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfRelayStatus);
        }
        if (_tmp_2 == null) {
          _tmpRelayStatus = null;
        } else {
          _tmpRelayStatus = _tmp_2 != 0;
        }
        final Boolean _tmpWorkingStatus;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWorkingStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfWorkingStatus);
        }
        if (_tmp_3 == null) {
          _tmpWorkingStatus = null;
        } else {
          _tmpWorkingStatus = _tmp_3 != 0;
        }
        final Boolean _tmpPreventShutdownStatus;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        if (_tmp_4 == null) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _tmp_4 != 0;
        }
        final Integer _tmpM8PowerSaving;
        if (_cursor.isNull(_cursorIndexOfM8PowerSaving)) {
          _tmpM8PowerSaving = null;
        } else {
          _tmpM8PowerSaving = _cursor.getInt(_cursorIndexOfM8PowerSaving);
        }
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getLong(_cursorIndexOfTotalTurnOnTime);
        }
        final Double _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final int _tmpDoorCalibrationStatus;
        _tmpDoorCalibrationStatus = _cursor.getInt(_cursorIndexOfDoorCalibrationStatus);
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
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
        final Double _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getDouble(_cursorIndexOfGpsSpeed);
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
        // The column-to-field mapping is the same as in getAllTrackers, column for column.
        _result = new TrackerRec(_tmpRowId,_tmpVehicleId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpIsMine,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpSmsMode,_tmpSosNumbers,_tmpPermissions,_tmpRelayStatus,_tmpWorkingStatus,_tmpPreventShutdownStatus,_tmpM8PowerSaving,_tmpSensorLevel,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpLastPointDT,_tmpDoorCalibrationStatus,_tmpBatteryPercent,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
      } else {
        // No matching row gives null rather than an exception; callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs whether or not a row was found, so the cursor and pooled query are released
      // on both paths.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup of one tracker by its simcardNo text; returns null when none matches.
   */
  @Override
  public TrackerRec findTrackerBySimNo(final String simNo) {
    // Compared by exact string equality on simcardNo; LIMIT 1 keeps only one row if several
    // trackers hold the same number.
    final String _sql = "SELECT * FROM tracker WHERE simcardNo=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null simNo cannot match a stored NULL simcardNo, so trackers with no number are not found
    // through this method.
    if (simNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, simNo);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayStatus");
      final int _cursorIndexOfWorkingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "workingStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfM8PowerSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "m8PowerSaving");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfDoorCalibrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibrationStatus");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      final TrackerRec _result;
      // Reads the first and only row if one exists; the mapping repeats the one in
      // findTrackerByName.
      if (_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpVehicleId;
        if (_cursor.isNull(_cursorIndexOfVehicleId)) {
          _tmpVehicleId = null;
        } else {
          _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpSimcardNo;
        if (_cursor.isNull(_cursorIndexOfSimcardNo)) {
          _tmpSimcardNo = null;
        } else {
          _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsMine;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMine);
        _tmpIsMine = _tmp != 0;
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
        final boolean _tmpSmsMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmsMode);
        _tmpSmsMode = _tmp_1 != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Boolean _tmpRelayStatus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRelayStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfRelayStatus);
        }
        if (_tmp_2 == null) {
          _tmpRelayStatus = null;
        } else {
          _tmpRelayStatus = _tmp_2 != 0;
        }
        final Boolean _tmpWorkingStatus;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWorkingStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfWorkingStatus);
        }
        if (_tmp_3 == null) {
          _tmpWorkingStatus = null;
        } else {
          _tmpWorkingStatus = _tmp_3 != 0;
        }
        final Boolean _tmpPreventShutdownStatus;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        if (_tmp_4 == null) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _tmp_4 != 0;
        }
        final Integer _tmpM8PowerSaving;
        if (_cursor.isNull(_cursorIndexOfM8PowerSaving)) {
          _tmpM8PowerSaving = null;
        } else {
          _tmpM8PowerSaving = _cursor.getInt(_cursorIndexOfM8PowerSaving);
        }
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getLong(_cursorIndexOfTotalTurnOnTime);
        }
        final Double _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final int _tmpDoorCalibrationStatus;
        _tmpDoorCalibrationStatus = _cursor.getInt(_cursorIndexOfDoorCalibrationStatus);
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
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
        final Double _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getDouble(_cursorIndexOfGpsSpeed);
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
        _result = new TrackerRec(_tmpRowId,_tmpVehicleId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpIsMine,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpSmsMode,_tmpSosNumbers,_tmpPermissions,_tmpRelayStatus,_tmpWorkingStatus,_tmpPreventShutdownStatus,_tmpM8PowerSaving,_tmpSensorLevel,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpLastPointDT,_tmpDoorCalibrationStatus,_tmpBatteryPercent,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
      } else {
        // Null is returned when no tracker has this simcardNo.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are released on every path, including exceptions from the mapping.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of only the sosNumbers text for one imei, without building a whole TrackerRec.
   */
  @Override
  public String getSosNumbers(final String imei) {
    // Selecting a single column makes it column 0 of the cursor, which is why the reader below
    // uses index 0 instead of a name lookup.
    final String _sql = "SELECT sosNumbers FROM tracker WHERE imei=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null imei matches no row, so the method then returns null.
    if (imei == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imei);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // An empty result skips to the else branch and returns null.
      if (_cursor.moveToFirst()) {
        final String _tmp;
        // A row whose sosNumbers is NULL and a missing row both return null, so the caller cannot
        // tell these two cases apart from the value alone.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = _tmp;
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
   * Blocking read of every tracker for one vehicleId; returns an empty list, never null, when none
   * match.
   */
  @Override
  public List<TrackerRec> getTrackersByVehicleId(final String vehicleId) {
    // No LIMIT, unlike the single-record finders, so every row with this vehicleId is returned, in
    // whatever order SQLite gives.
    final String _sql = "SELECT * FROM tracker WHERE vehicleId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null vehicleId yields an empty list, even if some rows have NULL in vehicleId.
    if (vehicleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vehicleId);
    }
    // Same blocking-call check as the other non-suspending methods, placed after binding and
    // before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayStatus");
      final int _cursorIndexOfWorkingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "workingStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfM8PowerSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "m8PowerSaving");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfDoorCalibrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibrationStatus");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      // The list starts sized to the row count; when there are no rows it stays empty and is still
      // returned.
      final List<TrackerRec> _result = new ArrayList<TrackerRec>(_cursor.getCount());
      // Each pass builds one TrackerRec from the current row and appends it, keeping the cursor's
      // row order.
      while (_cursor.moveToNext()) {
        final TrackerRec _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpVehicleId;
        if (_cursor.isNull(_cursorIndexOfVehicleId)) {
          _tmpVehicleId = null;
        } else {
          _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpSimcardNo;
        if (_cursor.isNull(_cursorIndexOfSimcardNo)) {
          _tmpSimcardNo = null;
        } else {
          _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsMine;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMine);
        _tmpIsMine = _tmp != 0;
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
        final boolean _tmpSmsMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmsMode);
        _tmpSmsMode = _tmp_1 != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Boolean _tmpRelayStatus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRelayStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfRelayStatus);
        }
        if (_tmp_2 == null) {
          _tmpRelayStatus = null;
        } else {
          _tmpRelayStatus = _tmp_2 != 0;
        }
        final Boolean _tmpWorkingStatus;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWorkingStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfWorkingStatus);
        }
        if (_tmp_3 == null) {
          _tmpWorkingStatus = null;
        } else {
          _tmpWorkingStatus = _tmp_3 != 0;
        }
        final Boolean _tmpPreventShutdownStatus;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        if (_tmp_4 == null) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _tmp_4 != 0;
        }
        final Integer _tmpM8PowerSaving;
        if (_cursor.isNull(_cursorIndexOfM8PowerSaving)) {
          _tmpM8PowerSaving = null;
        } else {
          _tmpM8PowerSaving = _cursor.getInt(_cursorIndexOfM8PowerSaving);
        }
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getLong(_cursorIndexOfTotalTurnOnTime);
        }
        final Double _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final int _tmpDoorCalibrationStatus;
        _tmpDoorCalibrationStatus = _cursor.getInt(_cursorIndexOfDoorCalibrationStatus);
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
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
        final Double _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getDouble(_cursorIndexOfGpsSpeed);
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
        // Same positional constructor call as in getAllTrackers; keep the two in step when
        // TrackerRec changes.
        _item = new TrackerRec(_tmpRowId,_tmpVehicleId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpIsMine,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpSmsMode,_tmpSosNumbers,_tmpPermissions,_tmpRelayStatus,_tmpWorkingStatus,_tmpPreventShutdownStatus,_tmpM8PowerSaving,_tmpSensorLevel,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpLastPointDT,_tmpDoorCalibrationStatus,_tmpBatteryPercent,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released before the list reaches the caller, so
      // the list holds no link to the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup by imei, the column that the targeted writes in this class also match on;
   * returns null when absent.
   */
  @Override
  public TrackerRec findTrackerByImei(final String imei) {
    // LIMIT 1 with no ORDER BY returns at most one row, while the imei-keyed updates and deletes
    // in this class act on every row with that imei.
    final String _sql = "SELECT * FROM tracker WHERE imei=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null imei binds NULL, matches nothing, and the method returns null.
    if (imei == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imei);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSimcardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "simcardNo");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsMine = CursorUtil.getColumnIndexOrThrow(_cursor, "isMine");
      final int _cursorIndexOfInstallDT = CursorUtil.getColumnIndexOrThrow(_cursor, "installDT");
      final int _cursorIndexOfCreditDay = CursorUtil.getColumnIndexOrThrow(_cursor, "creditDay");
      final int _cursorIndexOfTimeZoneMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneMinutes");
      final int _cursorIndexOfGuaranteeDay = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteeDay");
      final int _cursorIndexOfSmsMode = CursorUtil.getColumnIndexOrThrow(_cursor, "smsMode");
      final int _cursorIndexOfSosNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "sosNumbers");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfRelayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "relayStatus");
      final int _cursorIndexOfWorkingStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "workingStatus");
      final int _cursorIndexOfPreventShutdownStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "preventShutdownStatus");
      final int _cursorIndexOfM8PowerSaving = CursorUtil.getColumnIndexOrThrow(_cursor, "m8PowerSaving");
      final int _cursorIndexOfSensorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorLevel");
      final int _cursorIndexOfTotalMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMileage");
      final int _cursorIndexOfTotalTurnOnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTurnOnTime");
      final int _cursorIndexOfAverageSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSpeed");
      final int _cursorIndexOfLastPointDT = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPointDT");
      final int _cursorIndexOfDoorCalibrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "doorCalibrationStatus");
      final int _cursorIndexOfBatteryPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryPercent");
      final int _cursorIndexOfLiveStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStatus");
      final int _cursorIndexOfLiveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStartTime");
      final int _cursorIndexOfLiveEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "liveEndTime");
      final int _cursorIndexOfGpsLat = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLat");
      final int _cursorIndexOfGpsLon = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsLon");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsSpeed");
      final int _cursorIndexOfGpsDT = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsDT");
      final int _cursorIndexOfAccStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "accStatus");
      final TrackerRec _result;
      // When a row exists, its columns are mapped exactly as in the other record readers.
      if (_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpVehicleId;
        if (_cursor.isNull(_cursorIndexOfVehicleId)) {
          _tmpVehicleId = null;
        } else {
          _tmpVehicleId = _cursor.getString(_cursorIndexOfVehicleId);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpSimcardNo;
        if (_cursor.isNull(_cursorIndexOfSimcardNo)) {
          _tmpSimcardNo = null;
        } else {
          _tmpSimcardNo = _cursor.getString(_cursorIndexOfSimcardNo);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final boolean _tmpIsMine;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMine);
        _tmpIsMine = _tmp != 0;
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
        final boolean _tmpSmsMode;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmsMode);
        _tmpSmsMode = _tmp_1 != 0;
        final String _tmpSosNumbers;
        if (_cursor.isNull(_cursorIndexOfSosNumbers)) {
          _tmpSosNumbers = null;
        } else {
          _tmpSosNumbers = _cursor.getString(_cursorIndexOfSosNumbers);
        }
        final long _tmpPermissions;
        _tmpPermissions = _cursor.getLong(_cursorIndexOfPermissions);
        final Boolean _tmpRelayStatus;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRelayStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfRelayStatus);
        }
        if (_tmp_2 == null) {
          _tmpRelayStatus = null;
        } else {
          _tmpRelayStatus = _tmp_2 != 0;
        }
        final Boolean _tmpWorkingStatus;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfWorkingStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfWorkingStatus);
        }
        if (_tmp_3 == null) {
          _tmpWorkingStatus = null;
        } else {
          _tmpWorkingStatus = _tmp_3 != 0;
        }
        final Boolean _tmpPreventShutdownStatus;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfPreventShutdownStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfPreventShutdownStatus);
        }
        if (_tmp_4 == null) {
          _tmpPreventShutdownStatus = null;
        } else {
          _tmpPreventShutdownStatus = _tmp_4 != 0;
        }
        final Integer _tmpM8PowerSaving;
        if (_cursor.isNull(_cursorIndexOfM8PowerSaving)) {
          _tmpM8PowerSaving = null;
        } else {
          _tmpM8PowerSaving = _cursor.getInt(_cursorIndexOfM8PowerSaving);
        }
        final Integer _tmpSensorLevel;
        if (_cursor.isNull(_cursorIndexOfSensorLevel)) {
          _tmpSensorLevel = null;
        } else {
          _tmpSensorLevel = _cursor.getInt(_cursorIndexOfSensorLevel);
        }
        final Long _tmpTotalMileage;
        if (_cursor.isNull(_cursorIndexOfTotalMileage)) {
          _tmpTotalMileage = null;
        } else {
          _tmpTotalMileage = _cursor.getLong(_cursorIndexOfTotalMileage);
        }
        final Long _tmpTotalTurnOnTime;
        if (_cursor.isNull(_cursorIndexOfTotalTurnOnTime)) {
          _tmpTotalTurnOnTime = null;
        } else {
          _tmpTotalTurnOnTime = _cursor.getLong(_cursorIndexOfTotalTurnOnTime);
        }
        final Double _tmpAverageSpeed;
        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
          _tmpAverageSpeed = null;
        } else {
          _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
        }
        final String _tmpLastPointDT;
        if (_cursor.isNull(_cursorIndexOfLastPointDT)) {
          _tmpLastPointDT = null;
        } else {
          _tmpLastPointDT = _cursor.getString(_cursorIndexOfLastPointDT);
        }
        final int _tmpDoorCalibrationStatus;
        _tmpDoorCalibrationStatus = _cursor.getInt(_cursorIndexOfDoorCalibrationStatus);
        final Integer _tmpBatteryPercent;
        if (_cursor.isNull(_cursorIndexOfBatteryPercent)) {
          _tmpBatteryPercent = null;
        } else {
          _tmpBatteryPercent = _cursor.getInt(_cursorIndexOfBatteryPercent);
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
        final Double _tmpGpsSpeed;
        if (_cursor.isNull(_cursorIndexOfGpsSpeed)) {
          _tmpGpsSpeed = null;
        } else {
          _tmpGpsSpeed = _cursor.getDouble(_cursorIndexOfGpsSpeed);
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
        // The positional arguments follow TrackerRec's constructor order, as in the other record
        // readers.
        _result = new TrackerRec(_tmpRowId,_tmpVehicleId,_tmpImei,_tmpDeviceType,_tmpPassword,_tmpSimcardNo,_tmpName,_tmpIsMine,_tmpInstallDT,_tmpCreditDay,_tmpTimeZoneMinutes,_tmpGuaranteeDay,_tmpSmsMode,_tmpSosNumbers,_tmpPermissions,_tmpRelayStatus,_tmpWorkingStatus,_tmpPreventShutdownStatus,_tmpM8PowerSaving,_tmpSensorLevel,_tmpTotalMileage,_tmpTotalTurnOnTime,_tmpAverageSpeed,_tmpLastPointDT,_tmpDoorCalibrationStatus,_tmpBatteryPercent,_tmpLiveStatus,_tmpLiveStartTime,_tmpLiveEndTime,_tmpGpsLat,_tmpGpsLon,_tmpGpsSpeed,_tmpGpsDT,_tmpAccStatus);
      } else {
        // No row for this imei gives null, which callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on every path so the pooled query can be reused by later lookups.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports the type converter classes this DAO needs. The list is empty because every column maps
   * directly to a string, integer or floating-point value, with booleans encoded inline as 0 or 1.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
