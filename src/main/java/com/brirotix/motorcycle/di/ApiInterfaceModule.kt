/*
 * Exposes the Retrofit-generated ApiInterface to Hilt as one app-wide instance.
 */
package com.brirotix.motorcycle.di

import com.brirotix.motorcycle.data.remote.ApiInterface
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object ApiInterfaceModule {

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiInterface {
        // The Retrofit passed in comes from NetworkModule, so every call carries its base URL,
        // timeouts and interceptors.
        return retrofit.create(ApiInterface::class.java)
    }
}
