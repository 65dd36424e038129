/*
 * Implements AppDatabase at schema version 1, with seven tables and one lazily built DAO per
 * table. createOpenHelper passes a RoomOpenHelper delegate to the configured helper factory. A new
 * file gets every table plus the identity hash, and each open starts the invalidation tracker for
 * the seven names that createInvalidationTracker lists. No table declares a foreign key: rows tie
 * to a tracker or vehicle only through the imei and vehicleId text columns, so deleting one row
 * leaves related rows in place. clearAllTables empties all tables in one transaction and then
 * compacts the file.
 */
package com.brirotix.motorcycle.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.brirotix.motorcycle.database.vehicle.VehicleDao;
import com.brirotix.motorcycle.database.vehicle.VehicleDao_Impl;
import com.brirotix.motorcycle.database.command.CommandDao;
import com.brirotix.motorcycle.database.command.CommandDao_Impl;
import com.brirotix.motorcycle.database.tracker.TrackerDao;
import com.brirotix.motorcycle.database.tracker.TrackerDao_Impl;
import com.brirotix.motorcycle.database.changelog.ChangeLogDao;
import com.brirotix.motorcycle.database.changelog.ChangeLogDao_Impl;
import com.brirotix.motorcycle.database.permission.PermissionDao;
import com.brirotix.motorcycle.database.permission.PermissionDao_Impl;
import com.brirotix.motorcycle.database.alarm.AlarmDao;
import com.brirotix.motorcycle.database.alarm.AlarmDao_Impl;
import com.brirotix.motorcycle.database.camera.CameraDao;
import com.brirotix.motorcycle.database.camera.CameraDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase. The tables follow the SQL of the DAO implementations:
 * alarm, command and tracker as the committed ones write them, the other four by their entities'
 * table names.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile, so an instance set inside its getter's synchronized block is seen
  // complete by threads that read it without the lock.
  private volatile VehicleDao _vehicleDao;

  private volatile CommandDao _commandDao;

  private volatile TrackerDao _trackerDao;

  private volatile ChangeLogDao _changeLogDao;

  private volatile PermissionDao _permissionDao;

  private volatile AlarmDao _alarmDao;

  private volatile CameraDao _cameraDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version handed to RoomOpenHelper. The hash literal passed after the
    // delegate is compared on open with the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Vehicles have an autoincrement rowId and a separate text id. The unique index below
        // allows only one row for each id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` INTEGER, `isMine` INTEGER NOT NULL)");
        // An insert with an id that is already present breaks this index and fails, unless the
        // insert's own conflict clause replaces or ignores the row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `vehicleIx1` ON `vehicle` (`id`)");
        // A command refers to its tracker by imei text and may point to a following command
        // through nextCmdRowId. The schema checks neither link.
        db.execSQL("CREATE TABLE IF NOT EXISTS `command` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imei` TEXT NOT NULL, `commandId` INTEGER NOT NULL, `sendDateTimeMs` INTEGER, `isSending` INTEGER NOT NULL, `nextCmdRowId` INTEGER, `commandData` TEXT, `deviceAlarmActionMode` TEXT)");
        // Tracker rows carry both vehicleId and imei. Neither is unique, so the table can hold two
        // rows with one imei.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tracker` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vehicleId` TEXT NOT NULL, `imei` TEXT NOT NULL, `deviceType` INTEGER NOT NULL, `password` TEXT NOT NULL, `simcardNo` TEXT NOT NULL, `name` TEXT NOT NULL, `isMine` INTEGER NOT NULL, `installDT` TEXT, `creditDay` INTEGER NOT NULL, `timeZoneMinutes` INTEGER NOT NULL, `guaranteeDay` INTEGER, `smsMode` INTEGER NOT NULL, `sosNumbers` TEXT, `permissions` INTEGER NOT NULL, `relayStatus` INTEGER, `workingStatus` INTEGER, `preventShutdownStatus` INTEGER, `m8PowerSaving` INTEGER, `sensorLevel` INTEGER, `totalMileage` INTEGER, `totalTurnOnTime` INTEGER, `averageSpeed` REAL, `lastPointDT` TEXT, `doorCalibrationStatus` INTEGER NOT NULL, `batteryPercent` INTEGER, `liveStatus` INTEGER NOT NULL, `liveStartTime` INTEGER, `liveEndTime` INTEGER, `gpsLat` REAL, `gpsLon` REAL, `gpsSpeed` REAL, `gpsDT` TEXT, `accStatus` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChangeLog_tbl` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imei` TEXT NOT NULL, `fieldId` INTEGER NOT NULL, `changeDT` TEXT NOT NULL, `newValue` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `permissions` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imei` TEXT NOT NULL, `friendNo` TEXT NOT NULL, `friend_name` TEXT NOT NULL, `permissions` INTEGER NOT NULL)");
        // Alarms also refer to a tracker only by imei. actionMode may be null here.
        db.execSQL("CREATE TABLE IF NOT EXISTS `alarm` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imei` TEXT NOT NULL, `alarmId` INTEGER NOT NULL, `activity` INTEGER NOT NULL, `actionMode` INTEGER, `playSound` INTEGER NOT NULL, `soundFileType` INTEGER NOT NULL, `soundFileAddress` TEXT, `soundVolumeLevel` INTEGER NOT NULL)");
        // Cameras point to their vehicle by vehicleId, and CameraDao_Impl looks them up by imei.
        // imei has no index and no unique rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cameras_tbl` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vehicleId` TEXT NOT NULL, `imei` TEXT NOT NULL, `name` TEXT NOT NULL, `simcardNo` TEXT NOT NULL, `deviceType` INTEGER NOT NULL, `permissions` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must equal the two literals after the delegate, since RoomOpenHelper
        // compares the stored value with them on each later open. If they differ, Room refuses the
        // file.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aefeb777aeea29e19d4e197f9505fe67')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Called when Room rebuilds the schema instead of migrating. Registered callbacks are told
        // through onDestructiveMigration after the seven drops.
        db.execSQL("DROP TABLE IF EXISTS `vehicle`");
        db.execSQL("DROP TABLE IF EXISTS `command`");
        db.execSQL("DROP TABLE IF EXISTS `tracker`");
        db.execSQL("DROP TABLE IF EXISTS `ChangeLog_tbl`");
        db.execSQL("DROP TABLE IF EXISTS `permissions`");
        db.execSQL("DROP TABLE IF EXISTS `alarm`");
        db.execSQL("DROP TABLE IF EXISTS `cameras_tbl`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables on a new file and passes the event to each registered
        // callback.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears Room's FTS sync triggers before a migration. None of the seven tables is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Version 1 has no migrations to validate.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aefeb777aeea29e19d4e197f9505fe67", "aefeb777aeea29e19d4e197f9505fe67");
    // The file name is config.name from the database builder, and the factory in config picks the
    // SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. Writes are reported
    // only for the seven names listed, which are the seven tables that createAllTables creates.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "vehicle","command","tracker","ChangeLog_tbl","permissions","alarm","cameras_tbl");
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM below block, so a call on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The seven deletes share one transaction, so either all tables are emptied or, if one delete
    // fails, none is. With no foreign keys, their order does not matter.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `vehicle`");
      _db.execSQL("DELETE FROM `command`");
      _db.execSQL("DELETE FROM `tracker`");
      _db.execSQL("DELETE FROM `ChangeLog_tbl`");
      _db.execSQL("DELETE FROM `permissions`");
      _db.execSQL("DELETE FROM `alarm`");
      _db.execSQL("DELETE FROM `cameras_tbl`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction, committing or rolling back, before the checkpoint and VACUUM, which
      // run outside it.
      super.endTransaction();
      // Moves the write-ahead log into the main file. The result cursor is closed unread.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists the converter classes each DAO implementation needs, keyed by DAO interface.
    // CameraDao_Impl contributes an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VehicleDao.class, VehicleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommandDao.class, CommandDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrackerDao.class, TrackerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChangeLogDao.class, ChangeLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PermissionDao.class, PermissionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlarmDao.class, AlarmDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CameraDao.class, CameraDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Version 1 has no auto-migrations, so this set and the list below stay empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public VehicleDao vehicleDao() {
    // Double-checked locking: the unlocked read serves the usual case, and the repeat check under
    // the lock keeps two threads from building two DAOs. All seven getters work this way, locking
    // on the database object.
    if (_vehicleDao != null) {
      return _vehicleDao;
    } else {
      synchronized(this) {
        if(_vehicleDao == null) {
          // The DAO keeps this database for its queries and transactions.
          _vehicleDao = new VehicleDao_Impl(this);
        }
        return _vehicleDao;
      }
    }
  }

  @Override
  public CommandDao commandDao() {
    if (_commandDao != null) {
      return _commandDao;
    } else {
      synchronized(this) {
        if(_commandDao == null) {
          _commandDao = new CommandDao_Impl(this);
        }
        return _commandDao;
      }
    }
  }

  @Override
  public TrackerDao trackerDao() {
    if (_trackerDao != null) {
      return _trackerDao;
    } else {
      synchronized(this) {
        if(_trackerDao == null) {
          _trackerDao = new TrackerDao_Impl(this);
        }
        return _trackerDao;
      }
    }
  }

  @Override
  public ChangeLogDao changeLogDao() {
    if (_changeLogDao != null) {
      return _changeLogDao;
    } else {
      synchronized(this) {
        if(_changeLogDao == null) {
          _changeLogDao = new ChangeLogDao_Impl(this);
        }
        return _changeLogDao;
      }
    }
  }

  @Override
  public PermissionDao permissionDao() {
    if (_permissionDao != null) {
      return _permissionDao;
    } else {
      synchronized(this) {
        if(_permissionDao == null) {
          _permissionDao = new PermissionDao_Impl(this);
        }
        return _permissionDao;
      }
    }
  }

  @Override
  public AlarmDao alarmDao() {
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        if(_alarmDao == null) {
          _alarmDao = new AlarmDao_Impl(this);
        }
        return _alarmDao;
      }
    }
  }

  @Override
  public CameraDao cameraDao() {
    if (_cameraDao != null) {
      return _cameraDao;
    } else {
      synchronized(this) {
        if(_cameraDao == null) {
          // CameraDao_Impl prepares its insert adapter and delete statement in its constructor, so
          // that work happens once per database.
          _cameraDao = new CameraDao_Impl(this);
        }
        return _cameraDao;
      }
    }
  }
}
