/*
 * Loads the list of additions for an order and records an addition time for it. Both calls build a
 * ReqOrderAddition from the order id, wrap it with generateRequest and register handlers through
 * addSubscription. The fetched list is handed to the view, and a failed fetch goes to
 * onOrderAdditionGetFail.
 */
package com.cyrivel.muniu.presenter

import com.cyrivel.lmps.driver.presenter.subscriber.FailSubscriber
import com.cyrivel.lmps.driver.presenter.subscriber.SuccessSubscriber
import com.cyrivel.muniu.contract.OrderAdditionContract
import com.cyrivel.muniu.entity.OrderAdditionDetail
import com.cyrivel.muniu.entity.request.ReqOrderAddition
import com.cyrivel.muniu.entity.response.BaseResponse
import com.cyrivel.muniu.entity.response.RespCreateOrderAdditionRecord
import com.cyrivel.muniu.entity.response.RespOrderAddition

class OrderAdditionPresenter(override val view: OrderAdditionContract.View) :
    BasePresenter<OrderAdditionContract.View>(view), OrderAdditionContract.Presenter {

    override fun getOrderAddition(orderId: Long) {
        val request = ReqOrderAddition(orderId)
        addSubscription(
            service.getOrderAddition(generateRequest(request)),
            object : SuccessSubscriber<RespOrderAddition>() {
                override fun onSuccess(response: BaseResponse<RespOrderAddition>) {
                    // Only the orderAdditions list is passed on to the view, not the rest of the
                    // response.
                    view.onOrderAdditionGot(response.data!!.orderAdditions)
                }
            },
            object : FailSubscriber() {
                override fun onFail(msg: String) {
                    view.onOrderAdditionGetFail(msg)
                }
            }
        )
    }

    /**
     * Reuses the record-creation endpoint that the edit screen also calls. isUnload is not sent to
     * the server; it is passed back to the view unchanged, together with the server message.
     */
    override fun createAdditionTime(
        orderId: Long, additionCode: String, latitude: Double, longitude: Double, remark: String,
        additionDetails: List<OrderAdditionDetail>, isUnload: Boolean
    ) {
        val request = ReqOrderAddition(orderId).also {
            it.additionCode = additionCode
            it.latitude = latitude
            it.longitude = longitude
            it.remark = remark
            it.details = additionDetails
            // An empty list, not a missing one, is sent for images because no pictures are
            // attached here.
            it.images = mutableListOf()
        }
        addSubscription(
            service.createOrderAdditionRecord(generateRequest(request)),
            object : SuccessSubscriber<RespCreateOrderAdditionRecord>() {
                override fun onSuccess(response: BaseResponse<RespCreateOrderAdditionRecord>) {
                    view.onAdditionTimeCreated(response.msg, isUnload)
                }
            },
            true
        )
    }
}
