/*
 * Produces a CommandDao for injection: get() fetches the wizerDatabase from databaseProvider and
 * runs it through CommandDaoModule.INSTANCE.provideCommandDao. The database is requested on every
 * call, so whether callers share one database depends on the provider given to the constructor or
 * to create.
 */
package com.brirotix.motorcycle.di;

import com.brirotix.motorcycle.data.db.dao.CommandDao;
import com.brirotix.motorcycle.data.db.wizerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CommandDaoModule_ProvideCommandDaoFactory implements Factory<CommandDao> {
  private final Provider<wizerDatabase> databaseProvider;

  public CommandDaoModule_ProvideCommandDaoFactory(Provider<wizerDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CommandDao get() {
    return provideCommandDao(databaseProvider.get());
  }

  public static CommandDaoModule_ProvideCommandDaoFactory create(
      javax.inject.Provider<wizerDatabase> databaseProvider) {
    // The javax.inject overload adapts its argument with Providers.asDaggerProvider, so get() only
    // ever deals with the dagger.internal.Provider type.
    return new CommandDaoModule_ProvideCommandDaoFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static CommandDaoModule_ProvideCommandDaoFactory create(
      Provider<wizerDatabase> databaseProvider) {
    return new CommandDaoModule_ProvideCommandDaoFactory(databaseProvider);
  }

  public static CommandDao provideCommandDao(wizerDatabase database) {
    return Preconditions.checkNotNullFromProvides(CommandDaoModule.INSTANCE.provideCommandDao(database));
  }
}
