/*
 * Retrofit endpoint that posts a single multipart file part to upload_json and emits the parsed
 * BaseImgResponse as a Flowable.
 */
package com.cyrivel.muniu.network

import com.cyrivel.muniu.entity.response.BaseImgResponse
import io.reactivex.Flowable
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MyImgService {
    @Multipart
    @POST("upload_json")
    fun upload(@Part file: MultipartBody.Part): Flowable<BaseImgResponse>
}
