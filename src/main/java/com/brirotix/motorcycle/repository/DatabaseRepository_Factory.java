/*
 * Builds DatabaseRepository objects for Dagger from six providers: the wizerDatabase itself and
 * five DAO types. The constructor sets the providers once in final fields. get() pulls one value
 * from each provider and hands them to newInstance, which passes them to the repository
 * constructor in the same order. No result is stored, so every get() call yields a new repository,
 * and any sharing comes from the caller's scope.
 */
package com.brirotix.motorcycle.repository;

import com.brirotix.motorcycle.data.db.dao.ChangeLogDao;
import com.brirotix.motorcycle.data.db.dao.CommandDao;
import com.brirotix.motorcycle.data.db.dao.DeviceAlarmDao;
import com.brirotix.motorcycle.data.db.dao.DeviceDao;
import com.brirotix.motorcycle.data.db.dao.PermissionDao;
import com.brirotix.motorcycle.data.db.wizerDatabase;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Implements Dagger's Factory so the graph can obtain a DatabaseRepository through a single get()
 * call.
 */
public final class DatabaseRepository_Factory implements Factory<DatabaseRepository> {
  private final Provider<wizerDatabase> databaseProvider;

  private final Provider<CommandDao> commandDaoProvider;

  private final Provider<ChangeLogDao> changeLogDaoProvider;

  private final Provider<PermissionDao> permissionDaoProvider;

  private final Provider<DeviceDao> deviceDaoProvider;

  private final Provider<DeviceAlarmDao> deviceAlarmDaoProvider;

  /**
   * The parameter order here is the same as in both create overloads and newInstance, which keeps
   * each provider matched to its constructor argument.
   */
  public DatabaseRepository_Factory(Provider<wizerDatabase> databaseProvider,
      Provider<CommandDao> commandDaoProvider, Provider<ChangeLogDao> changeLogDaoProvider,
      Provider<PermissionDao> permissionDaoProvider, Provider<DeviceDao> deviceDaoProvider,
      Provider<DeviceAlarmDao> deviceAlarmDaoProvider) {
    this.databaseProvider = databaseProvider;
    this.commandDaoProvider = commandDaoProvider;
    this.changeLogDaoProvider = changeLogDaoProvider;
    this.permissionDaoProvider = permissionDaoProvider;
    this.deviceDaoProvider = deviceDaoProvider;
    this.deviceAlarmDaoProvider = deviceAlarmDaoProvider;
  }

  @Override
  public DatabaseRepository get() {
    // Each provider is asked once per call, in the order database, command, change log,
    // permission, device, device alarm. Java evaluates the arguments left to right, so a provider
    // that throws stops the build before any later provider is asked and before the repository
    // constructor runs.
    return newInstance(databaseProvider.get(), commandDaoProvider.get(), changeLogDaoProvider.get(), permissionDaoProvider.get(), deviceDaoProvider.get(), deviceAlarmDaoProvider.get());
  }

  /**
   * Adapts each javax.inject provider to Dagger's Provider type one by one, then delegates to the
   * constructor.
   */
  public static DatabaseRepository_Factory create(
      javax.inject.Provider<wizerDatabase> databaseProvider,
      javax.inject.Provider<CommandDao> commandDaoProvider,
      javax.inject.Provider<ChangeLogDao> changeLogDaoProvider,
      javax.inject.Provider<PermissionDao> permissionDaoProvider,
      javax.inject.Provider<DeviceDao> deviceDaoProvider,
      javax.inject.Provider<DeviceAlarmDao> deviceAlarmDaoProvider) {
    return new DatabaseRepository_Factory(Providers.asDaggerProvider(databaseProvider), Providers.asDaggerProvider(commandDaoProvider), Providers.asDaggerProvider(changeLogDaoProvider), Providers.asDaggerProvider(permissionDaoProvider), Providers.asDaggerProvider(deviceDaoProvider), Providers.asDaggerProvider(deviceAlarmDaoProvider));
  }

  public static DatabaseRepository_Factory create(Provider<wizerDatabase> databaseProvider,
      Provider<CommandDao> commandDaoProvider, Provider<ChangeLogDao> changeLogDaoProvider,
      Provider<PermissionDao> permissionDaoProvider, Provider<DeviceDao> deviceDaoProvider,
      Provider<DeviceAlarmDao> deviceAlarmDaoProvider) {
    return new DatabaseRepository_Factory(databaseProvider, commandDaoProvider, changeLogDaoProvider, permissionDaoProvider, deviceDaoProvider, deviceAlarmDaoProvider);
  }

  /**
   * Lets a caller that already holds all six dependencies build a repository without going through
   * any provider.
   */
  public static DatabaseRepository newInstance(wizerDatabase database, CommandDao commandDao,
      ChangeLogDao changeLogDao, PermissionDao permissionDao, DeviceDao deviceDao,
      DeviceAlarmDao deviceAlarmDao) {
    return new DatabaseRepository(database, commandDao, changeLogDao, permissionDao, deviceDao, deviceAlarmDao);
  }
}
