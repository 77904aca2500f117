/*
 * Lazily creates the single MyService implementation. Retrofit is wired to the shared MyHttpClient
 * client, the SERVER_URL base URL from BuildConfig, a Gson converter built from GsonUtil and the
 * RxJava2 call adapter, which lets methods return Flowable.
 */
package com.cyrivel.muniu.network

import com.cyrivel.muniu.util.GsonUtil
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ServiceFactory {

    private var service: MyService? = null
    val myService: MyService
        get() {
            if (service == null) {
                synchronized(ServiceFactory::class.java) {
                    if (service == null) {
                        service = Retrofit.Builder()
                                .client(MyHttpClient.okhttpClient)
                                .baseUrl(com.cyrivel.muniu.BuildConfig.SERVER_URL)
                                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .build()
                                .create(MyService::class.java)
                    }
                }
            }

            // The elvis throw fires only if service is null after the locked build, and it gives a
            // non-null return without using !!.
            return service ?: throw AssertionError("Set to null by another thread")
        }
}
