/*
 * Builds the HTTP stack: an OkHttp client with fixed timeouts, a token-adding interceptor and
 * header logging, wrapped by a Retrofit that turns JSON into objects with Gson. Hilt passes the
 * client into provideRetrofit, and ApiInterfaceModule turns that Retrofit into the API service.
 */
package com.brirotix.motorcycle.di

import com.brirotix.motorcycle.business.Constants
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.data.remote.ApiInterface
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    internal fun interceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // Request bodies may carry passwords, and the token header must not reach the log
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        // Redaction hides the header value in log output while the request still sends it.
        interceptor.redactHeader("Authentication")
        return interceptor
    }

    fun provideApiService(retrofit: Retrofit): ApiInterface {
        return retrofit.create(ApiInterface::class.java)
    }


    @Provides
    @Singleton
    fun provideOkHttp(): OkHttpClient {
        val client: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(Constants.TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
            .readTimeout(Constants.TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
            .writeTimeout(Constants.TIMEOUT_IN_SECOND, TimeUnit.SECONDS)
            .addInterceptor(object : Interceptor {
                // Reads GlobalObjects.TOKEN on every request, so a token set after login applies
                // to the next call without rebuilding the client.
                override fun intercept(chain: Interceptor.Chain): Response {
                    val requestBuilder: Request.Builder = chain.request().newBuilder()
                    // Only requests whose full URL begins with BASE_URL get the header; a request
                    // to another host goes out without the token.
                    if (chain.request().url.toString().startsWith(Constants.BASE_URL)) {
                        requestBuilder.addHeader(
                            "Authentication",
                            GlobalObjects.TOKEN
                        )
                    }
                    return chain.proceed(requestBuilder.build())
                }
            })
            .addInterceptor(interceptor())
        return client.build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(Constants.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
}
