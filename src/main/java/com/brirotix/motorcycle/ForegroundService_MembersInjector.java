/*
 * Assigns three repository dependencies into fields of a ForegroundService. The instance form
 * keeps three providers. In injectMembers it asks each provider for a value and writes it through
 * the static inject methods, which can also be called directly with values already in hand. The
 * two create overloads differ only in provider type: the javax.inject one first adapts each
 * provider to Dagger's Provider with Providers.asDaggerProvider.
 */
package com.brirotix.motorcycle;

import com.brirotix.motorcycle.data.datastore.DataStoreRepository;
import com.brirotix.motorcycle.repository.DatabaseRepository;
import com.brirotix.motorcycle.repository.SmsRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ForegroundService_MembersInjector implements MembersInjector<ForegroundService> {
  /**
   * A provider rather than an instance, so get() is deferred to injectMembers. Whether two
   * services share a repository then depends on that binding's scope, not on this class.
   */
  private final Provider<SmsRepository> smsRepoProvider;

  private final Provider<DatabaseRepository> databaseRepoProvider;

  private final Provider<DataStoreRepository> dataStoreRepoProvider;

  public ForegroundService_MembersInjector(Provider<SmsRepository> smsRepoProvider,
      Provider<DatabaseRepository> databaseRepoProvider,
      Provider<DataStoreRepository> dataStoreRepoProvider) {
    this.smsRepoProvider = smsRepoProvider;
    this.databaseRepoProvider = databaseRepoProvider;
    this.dataStoreRepoProvider = dataStoreRepoProvider;
  }

  public static MembersInjector<ForegroundService> create(Provider<SmsRepository> smsRepoProvider,
      Provider<DatabaseRepository> databaseRepoProvider,
      Provider<DataStoreRepository> dataStoreRepoProvider) {
    return new ForegroundService_MembersInjector(smsRepoProvider, databaseRepoProvider, dataStoreRepoProvider);
  }

  public static MembersInjector<ForegroundService> create(
      javax.inject.Provider<SmsRepository> smsRepoProvider,
      javax.inject.Provider<DatabaseRepository> databaseRepoProvider,
      javax.inject.Provider<DataStoreRepository> dataStoreRepoProvider) {
    return new ForegroundService_MembersInjector(Providers.asDaggerProvider(smsRepoProvider),
        Providers.asDaggerProvider(databaseRepoProvider),
        Providers.asDaggerProvider(dataStoreRepoProvider));
  }

  /**
   * Fields are set in the order SMS, database, datastore, and each get() runs just before its
   * write. If a provider throws, the earlier fields stay set and the later ones are left
   * untouched.
   */
  @Override
  public void injectMembers(ForegroundService instance) {
    injectSmsRepo(instance, smsRepoProvider.get());
    injectDatabaseRepo(instance, databaseRepoProvider.get());
    injectDataStoreRepo(instance, dataStoreRepoProvider.get());
  }

  /**
   * Writes the field directly, so ForegroundService.smsRepo must be non-private and reachable from
   * this package; the same holds for the other two fields.
   */
  public static void injectSmsRepo(ForegroundService instance, SmsRepository smsRepo) {
    instance.smsRepo = smsRepo;
  }

  public static void injectDatabaseRepo(ForegroundService instance, DatabaseRepository databaseRepo) {
    instance.databaseRepo = databaseRepo;
  }

  public static void injectDataStoreRepo(ForegroundService instance,
      DataStoreRepository dataStoreRepo) {
    instance.dataStoreRepo = dataStoreRepo;
  }
}
