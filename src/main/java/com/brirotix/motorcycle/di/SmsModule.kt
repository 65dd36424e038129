/*
 * Gives Hilt a single SmsRepository for the whole app.
 */
package com.brirotix.motorcycle.di

import android.content.Context
import com.brirotix.motorcycle.repository.SmsRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SmsModule {
    @Provides
    @Singleton
    fun provideSmsRepository(@ApplicationContext context: Context) = SmsRepository(context)
}
