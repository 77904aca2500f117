/*
 * Lazily builds one shared OkHttpClient with 10-second connect, read and write timeouts and a
 * logging interceptor whose level is NONE, so nothing is logged.
 */
package com.cyrivel.muniu.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object MyHttpClient {

    private var interceptor: HttpLoggingInterceptor? = null
    private var client: OkHttpClient? = null
    val okhttpClient: OkHttpClient
        get() {
            // The outer check skips the lock once the client exists, and the inner check stops two
            // threads that both saw null from each building a client.
            if (client == null) {
                synchronized(MyHttpClient::class.java) {
                    if (client == null) {
                        interceptor = HttpLoggingInterceptor()
                        interceptor!!.level = HttpLoggingInterceptor.Level.NONE
                        client = OkHttpClient.Builder()
                                .addInterceptor(interceptor!!)
                                .connectTimeout(10, TimeUnit.SECONDS)
                                .readTimeout(10, TimeUnit.SECONDS)
                                .writeTimeout(10, TimeUnit.SECONDS)
                                .build()
                    }
                }
            }

            return client!!
        }
}
