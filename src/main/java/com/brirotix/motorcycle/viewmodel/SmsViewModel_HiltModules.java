/*
 * Registers SmsViewModel in Hilt's view model maps. BindsModule puts the instance into the
 * ViewModel map keyed by its class, and KeyModule adds a true entry under the same class key to
 * the key-set map.
 */
package com.brirotix.motorcycle.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class SmsViewModel_HiltModules {
    private SmsViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * Exposes SmsViewModel as a ViewModel entry keyed by its class.
         */
        @Binds
        @IntoMap
        @LazyClassKey(SmsViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel binds(SmsViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(SmsViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provide() {
            return true;
        }
    }
}
