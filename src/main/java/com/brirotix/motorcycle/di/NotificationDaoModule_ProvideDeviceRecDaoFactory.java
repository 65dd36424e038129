/*
 * Provides a DeviceAlarmDao from NotificationDaoModule, passing in the wizerDatabase that get()
 * fetches from databaseProvider. Although the method is named provideDeviceRecDao, the type bound
 * and returned is DeviceAlarmDao, so injection sites must request DeviceAlarmDao.
 */
package com.brirotix.motorcycle.di;

import com.brirotix.motorcycle.data.db.dao.DeviceAlarmDao;
import com.brirotix.motorcycle.data.db.wizerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NotificationDaoModule_ProvideDeviceRecDaoFactory implements Factory<DeviceAlarmDao> {
  private final Provider<wizerDatabase> databaseProvider;

  public NotificationDaoModule_ProvideDeviceRecDaoFactory(
      Provider<wizerDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DeviceAlarmDao get() {
    return provideDeviceRecDao(databaseProvider.get());
  }

  public static NotificationDaoModule_ProvideDeviceRecDaoFactory create(
      javax.inject.Provider<wizerDatabase> databaseProvider) {
    // Adapts a javax.inject.Provider so the stored field always has the dagger.internal.Provider
    // type.
    return new NotificationDaoModule_ProvideDeviceRecDaoFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static NotificationDaoModule_ProvideDeviceRecDaoFactory create(
      Provider<wizerDatabase> databaseProvider) {
    return new NotificationDaoModule_ProvideDeviceRecDaoFactory(databaseProvider);
  }

  public static DeviceAlarmDao provideDeviceRecDao(wizerDatabase database) {
    // The module's return is checked for null, and the check throws a NullPointerException rather
    // than injecting null.
    return Preconditions.checkNotNullFromProvides(NotificationDaoModule.INSTANCE.provideDeviceRecDao(database));
  }
}
