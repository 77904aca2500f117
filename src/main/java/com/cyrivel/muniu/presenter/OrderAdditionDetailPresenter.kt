/*
 * Loads the history list for one order and addition code and passes it to the
 * OrderAdditionDetailContract view. It builds a ReqOrderAddition, wraps it through generateRequest
 * and subscribes through BasePresenter without a loading indicator. Server failures and empty
 * payloads both end in onOrderAdditionRecordGetFail, so the view has a single failure path.
 */
package com.cyrivel.muniu.presenter

import com.cyrivel.lmps.driver.presenter.subscriber.FailSubscriber
import com.cyrivel.lmps.driver.presenter.subscriber.SuccessSubscriber
import com.cyrivel.muniu.R
import com.cyrivel.muniu.contract.OrderAdditionDetailContract
import com.cyrivel.muniu.entity.request.ReqOrderAddition
import com.cyrivel.muniu.entity.response.BaseResponse
import com.cyrivel.muniu.entity.response.RespOrderAdditionRecordList

class OrderAdditionDetailPresenter(override val view: OrderAdditionDetailContract.View) : BasePresenter<OrderAdditionDetailContract.View>(view), OrderAdditionDetailContract.Presenter {
    override fun getOrderAdditionRecord(orderId: Long, additionCode: String) {
        val addition = ReqOrderAddition(orderId)
        addition.additionCode = additionCode

        addSubscription(service.getOrderAdditionRecordList(generateRequest(addition)), object : SuccessSubscriber<RespOrderAdditionRecordList>() {
            override fun onSuccess(response: BaseResponse<RespOrderAdditionRecordList>) {
                // A successful response can still carry null data, and that case reports a no-data
                // message instead of an empty list.
                if (response.data != null) {
                    view.onOrderAdditionRecordGot(response.data!!.orderAdditionRecords)
                } else {
                    view.onOrderAdditionRecordGetFail(application.getString(R.string.have_not_data_temporarily))
                }
            }
        }, object : FailSubscriber() {
            override fun onFail(msg: String) {
                // On a prompt response BasePresenter passes an empty string, so the view gets an
                // empty message while the prompt shows the text.
                view.onOrderAdditionRecordGetFail(msg)
            }
        })
    }
}
