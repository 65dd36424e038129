/*
 * Builds the wizerDatabase from a Context taken from contextProvider, using DatabaseModule's
 * singleton. The DAO factories in this package each take a Provider<wizerDatabase>, the type
 * supplied here. Every get() calls provideDatabase again.
 */
package com.brirotix.motorcycle.di;

import android.content.Context;

import com.brirotix.motorcycle.data.db.wizerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<wizerDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public wizerDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static DatabaseModule_ProvideDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider);
  }

  public static wizerDatabase provideDatabase(Context context) {
    // A null database from the module raises a NullPointerException here rather than being handed
    // on to anything that asks for a wizerDatabase.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
