/*
 * Hands out the ChangeLogDao by pulling a wizerDatabase from the injected provider and passing it
 * to ChangeLogDaoModule's singleton. Each get() call repeats that lookup and the module call,
 * since this class holds no DAO of its own. The two create overloads differ only in whether the
 * provider must first be adapted from javax.inject.
 */
package com.brirotix.motorcycle.di;

import com.brirotix.motorcycle.data.db.dao.ChangeLogDao;
import com.brirotix.motorcycle.data.db.wizerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ChangeLogDaoModule_ProvideChangeLogDaoFactory implements Factory<ChangeLogDao> {
  private final Provider<wizerDatabase> databaseProvider;

  public ChangeLogDaoModule_ProvideChangeLogDaoFactory(Provider<wizerDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ChangeLogDao get() {
    return provideChangeLogDao(databaseProvider.get());
  }

  public static ChangeLogDaoModule_ProvideChangeLogDaoFactory create(
      javax.inject.Provider<wizerDatabase> databaseProvider) {
    return new ChangeLogDaoModule_ProvideChangeLogDaoFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static ChangeLogDaoModule_ProvideChangeLogDaoFactory create(
      Provider<wizerDatabase> databaseProvider) {
    return new ChangeLogDaoModule_ProvideChangeLogDaoFactory(databaseProvider);
  }

  public static ChangeLogDao provideChangeLogDao(wizerDatabase database) {
    // A null return from the module becomes a NullPointerException here instead of an injected
    // null.
    return Preconditions.checkNotNullFromProvides(ChangeLogDaoModule.INSTANCE.provideChangeLogDao(database));
  }
}
