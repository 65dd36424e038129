/*
 * Produces a PermissionDao by feeding the wizerDatabase from databaseProvider into
 * PermissionDaoModule's singleton. Both create overloads end in the constructor, and the
 * javax.inject variant first wraps its argument with Providers.asDaggerProvider. get() repeats the
 * database lookup and the module call each time.
 */
package com.brirotix.motorcycle.di;

import com.brirotix.motorcycle.data.db.dao.PermissionDao;
import com.brirotix.motorcycle.data.db.wizerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PermissionDaoModule_ProvidePermissionDaoFactory implements Factory<PermissionDao> {
  private final Provider<wizerDatabase> databaseProvider;

  public PermissionDaoModule_ProvidePermissionDaoFactory(Provider<wizerDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PermissionDao get() {
    return providePermissionDao(databaseProvider.get());
  }

  public static PermissionDaoModule_ProvidePermissionDaoFactory create(
      javax.inject.Provider<wizerDatabase> databaseProvider) {
    return new PermissionDaoModule_ProvidePermissionDaoFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static PermissionDaoModule_ProvidePermissionDaoFactory create(
      Provider<wizerDatabase> databaseProvider) {
    return new PermissionDaoModule_ProvidePermissionDaoFactory(databaseProvider);
  }

  public static PermissionDao providePermissionDao(wizerDatabase database) {
    // A null PermissionDao from the module makes this throw a NullPointerException, so callers of
    // get() or of this static method never receive null.
    return Preconditions.checkNotNullFromProvides(PermissionDaoModule.INSTANCE.providePermissionDao(database));
  }
}
