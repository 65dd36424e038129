/*
 * Yields a DeviceDao by asking databaseProvider for the wizerDatabase and passing it to
 * DeviceDaoModule.INSTANCE. The constructor only stores the provider without calling it, so the
 * database is first requested when get() runs, and again on every later call.
 */
package com.brirotix.motorcycle.di;

import com.brirotix.motorcycle.data.db.dao.DeviceDao;
import com.brirotix.motorcycle.data.db.wizerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DeviceDaoModule_ProvideDeviceDaoFactory implements Factory<DeviceDao> {
  private final Provider<wizerDatabase> databaseProvider;

  public DeviceDaoModule_ProvideDeviceDaoFactory(Provider<wizerDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DeviceDao get() {
    return provideDeviceDao(databaseProvider.get());
  }

  public static DeviceDaoModule_ProvideDeviceDaoFactory create(
      javax.inject.Provider<wizerDatabase> databaseProvider) {
    return new DeviceDaoModule_ProvideDeviceDaoFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static DeviceDaoModule_ProvideDeviceDaoFactory create(
      Provider<wizerDatabase> databaseProvider) {
    return new DeviceDaoModule_ProvideDeviceDaoFactory(databaseProvider);
  }

  public static DeviceDao provideDeviceDao(wizerDatabase database) {
    // The module result passes through checkNotNullFromProvides, which throws a
    // NullPointerException on null.
    return Preconditions.checkNotNullFromProvides(DeviceDaoModule.INSTANCE.provideDeviceDao(database));
  }
}
