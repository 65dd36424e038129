/*
 * Implements wizerDatabase on top of SupportSQLiteOpenHelper. createOpenHelper gives a
 * RoomOpenHelper delegate to the configured helper factory. On a new file the delegate creates the
 * five tables and records IDENTITY_HASH. On every open it turns on foreign keys and starts the
 * invalidation tracker for the table names listed in createInvalidationTracker. Each DAO getter
 * builds its DAO on first use and then returns that one instance, while clearAllTables empties
 * every table in one transaction and then compacts the file.
 */
package com.brirotix.motorcycle.data.db;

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

import com.brirotix.motorcycle.data.db.dao.ChangeLogDao;
import com.brirotix.motorcycle.data.db.dao.ChangeLogDao_Impl;
import com.brirotix.motorcycle.data.db.dao.CommandDao;
import com.brirotix.motorcycle.data.db.dao.CommandDao_Impl;
import com.brirotix.motorcycle.data.db.dao.DeviceAlarmDao;
import com.brirotix.motorcycle.data.db.dao.DeviceAlarmDao_Impl;
import com.brirotix.motorcycle.data.db.dao.DeviceDao;
import com.brirotix.motorcycle.data.db.dao.DeviceDao_Impl;
import com.brirotix.motorcycle.data.db.dao.PermissionDao;
import com.brirotix.motorcycle.data.db.dao.PermissionDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of wizerDatabase: the schema of the five tables the DAO implementations
 * read and write, and one lazily made instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class wizerDatabase_Impl extends wizerDatabase {
  // Written into room_master_table at creation and passed twice to RoomOpenHelper. On each later
  // open Room compares the stored value with this one and refuses a file whose value differs.
  private static final String IDENTITY_HASH = "5f0b7c3e2a9d4e61b8c0f1a2d3e4b5c6";

  // Volatile, so a DAO set inside its getter's synchronized block is seen fully built by threads
  // that read it without the lock. The four fields below work the same way.
  private volatile DeviceDao _deviceDao;

  private volatile CommandDao _commandDao;

  private volatile DeviceAlarmDao _deviceAlarmDao;

  private volatile ChangeLogDao _changeLogDao;

  private volatile PermissionDao _permissionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 given to Delegate is the schema version and matches version = 1 on wizerDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only for a new file. Trackers are keyed by an autoincrement id, and the tables
        // below point to a tracker through deviceId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imei` TEXT NOT NULL, `deviceType` INTEGER NOT NULL, `password` TEXT NOT NULL, `simcardNo` TEXT NOT NULL, `name` TEXT NOT NULL, `vehicleType` INTEGER, `installDT` TEXT, `creditDay` INTEGER NOT NULL, `timeZoneMinutes` INTEGER NOT NULL, `guaranteeDay` INTEGER, `isActive` INTEGER NOT NULL, `smsMode` INTEGER NOT NULL, `sosNumbers` TEXT, `isMine` INTEGER NOT NULL, `permissions` INTEGER NOT NULL, `relayCutOffStatus` INTEGER, `voiceMonitorStatus` INTEGER, `sosModeStatus` INTEGER NOT NULL, `doorCalibTriggerStatus` INTEGER NOT NULL, `preventShutdownStatus` INTEGER, `blindGpsZoneStatus` INTEGER, `powerSavingMode` INTEGER, `lastSentCommandTime` INTEGER NOT NULL, `sensorLevel` INTEGER, `liveStatus` INTEGER NOT NULL, `liveStartTime` INTEGER, `liveEndTime` INTEGER, `isArmReply` INTEGER NOT NULL, `totalMileage` INTEGER, `totalTurnOnTime` INTEGER, `averageSpeed` INTEGER, `batteryPercent` INTEGER, `lastPointDT` TEXT, `gpsLat` REAL, `gpsLon` REAL, `gpsSpeed` INTEGER, `gpsDT` TEXT, `accStatus` INTEGER)");
        // With foreign keys on (see onOpen), deleting a device_table row also deletes its
        // commands. For example, deleting device id 3 removes every command_table row with
        // deviceId 3.
        db.execSQL("CREATE TABLE IF NOT EXISTS `command_table` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `commandId` INTEGER NOT NULL, `commandSendType` INTEGER NOT NULL, `sendDateTimeMs` INTEGER, `isSending` INTEGER NOT NULL, `nextCmdUniqueId` INTEGER, `commandData` TEXT, `deviceAlarmActionMode` TEXT, `showSendAlert` INTEGER NOT NULL, `showDoneAlert` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `device_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Alarms cascade with their device the same way. An insert whose deviceId is absent from
        // device_table fails while foreign keys are on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `deviceAlarm_table` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `alarmId` INTEGER NOT NULL, `activeStatus` INTEGER NOT NULL, `actionMode` INTEGER NOT NULL, `playSoundEn` INTEGER NOT NULL, `soundFileType` INTEGER NOT NULL, `soundFileAddress` TEXT, `soundVolumeLevel` INTEGER NOT NULL, FOREIGN KEY(`deviceId`) REFERENCES `device_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // changeLog_table and permission_table also hold deviceId but declare no foreign key, so
        // their rows stay when their device is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `changeLog_table` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `deviceImei` TEXT NOT NULL, `fieldId` INTEGER NOT NULL, `changeDT` TEXT NOT NULL, `newValue` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `permission_table` (`uniqueId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `friendNo` TEXT NOT NULL, `friendName` TEXT NOT NULL, `permissions` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the hash that RoomOpenHelper reads back on later opens. OR REPLACE keeps it
        // to that single row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Called when Room rebuilds the schema instead of migrating. Callbacks hear of it through
        // onDestructiveMigration only after all five drops.
        db.execSQL("DROP TABLE IF EXISTS `device_table`");
        db.execSQL("DROP TABLE IF EXISTS `command_table`");
        db.execSQL("DROP TABLE IF EXISTS `deviceAlarm_table`");
        db.execSQL("DROP TABLE IF EXISTS `changeLog_table`");
        db.execSQL("DROP TABLE IF EXISTS `permission_table`");
        // The null check covers a database built without any callbacks.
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
        // Keeps this connection as the database's own before the tracker and the callbacks run.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Starts the change tracking that tells observers of the five tables when writes touch
        // them.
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
        // Removes Room's FTS sync triggers before a migration. createAllTables declares no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Version 1 is the only schema, so there is no migrated schema to check.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name is config.name from the database builder, and the factory carried in config
    // picks the SQLite helper that opens it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. Observers hear
    // about writes only to the five names passed here.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device_table", "command_table", "deviceAlarm_table", "changeLog_table", "permission_table");
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM below block, so a call on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign-key checks to commit, so emptying device_table before its child tables
      // cannot fail halfway. At commit every table is empty, so no violation is left.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `device_table`");
      _db.execSQL("DELETE FROM `command_table`");
      _db.execSQL("DELETE FROM `deviceAlarm_table`");
      _db.execSQL("DELETE FROM `changeLog_table`");
      _db.execSQL("DELETE FROM `permission_table`");
      super.setTransactionSuccessful();
    } finally {
      // Commits, or rolls back if setTransactionSuccessful was not reached, before the checkpoint
      // and VACUUM run outside the transaction.
      super.endTransaction();
      // Copies the write-ahead log into the main file. The cursor is closed at once because only
      // the side effect matters.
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
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommandDao.class, CommandDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceAlarmDao.class, DeviceAlarmDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChangeLogDao.class, ChangeLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PermissionDao.class, PermissionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // With only schema version 1 there are no auto-migration specs, so this set and the list below
    // stay empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DeviceDao deviceDao() {
    // Double-checked locking: the unlocked read serves the usual case cheaply, and the second
    // check under the lock stops two threads from each building a DAO. The other four getters
    // follow the same pattern, all locking on the database object.
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          // The DAO keeps this database for its queries and transactions.
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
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
  public DeviceAlarmDao deviceAlarmDao() {
    if (_deviceAlarmDao != null) {
      return _deviceAlarmDao;
    } else {
      synchronized(this) {
        if(_deviceAlarmDao == null) {
          _deviceAlarmDao = new DeviceAlarmDao_Impl(this);
        }
        return _deviceAlarmDao;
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
}
