/*
 * Retrofit interface for five POST endpoints under Order/ContractOrderNewsType and
 * Order/ContractOrderNews: listing types, reading one record, reading the history list, creating a
 * record and modifying one. Every call sends a BaseRequest wrapping ReqOrderAddition as the body
 * and returns a Flowable of BaseResponse around that endpoint's payload. ServiceFactory builds the
 * implementation, and BasePresenter subscribes to these Flowables.
 */
package com.cyrivel.muniu.network

import com.cyrivel.muniu.entity.request.BaseRequest
import com.cyrivel.muniu.entity.request.ReqOrderAddition
import com.cyrivel.muniu.entity.response.BaseResponse
import com.cyrivel.muniu.entity.response.RespCreateOrderAdditionRecord
import com.cyrivel.muniu.entity.response.RespOrderAddition
import com.cyrivel.muniu.entity.response.RespOrderAdditionRecord
import com.cyrivel.muniu.entity.response.RespOrderAdditionRecordList
import com.cyrivel.muniu.entity.response.RespStatus
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface MyService {
    @POST("Order/ContractOrderNewsType/getallnewstypes")
    fun getOrderAddition(@Body request: BaseRequest<ReqOrderAddition>): Flowable<BaseResponse<RespOrderAddition>>

    @POST("Order/ContractOrderNews/getnewsinfo")
    fun getOrderAdditionRecord(@Body request: BaseRequest<ReqOrderAddition>): Flowable<BaseResponse<RespOrderAdditionRecord>>

    @POST("Order/ContractOrderNews/gethistorylist")
    fun getOrderAdditionRecordList(@Body request: BaseRequest<ReqOrderAddition>): Flowable<BaseResponse<RespOrderAdditionRecordList>>

    @POST("Order/ContractOrderNews/createordernews")
    fun createOrderAdditionRecord(@Body request: BaseRequest<ReqOrderAddition>): Flowable<BaseResponse<RespCreateOrderAdditionRecord>>

    /**
     * Modification returns only a RespStatus, not the changed record.
     */
    @POST("Order/ContractOrderNews/modifynewsinfo")
    fun updateOrderAdditionRecord(@Body request: BaseRequest<ReqOrderAddition>): Flowable<BaseResponse<RespStatus>>
}
