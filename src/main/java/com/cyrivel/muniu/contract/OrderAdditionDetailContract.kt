/*
 * Pairs a presenter that asks for the addition-time records of one order and addition code with a
 * view that receives either the record list or a failure message.
 */
package com.cyrivel.muniu.contract

import com.cyrivel.muniu.entity.OrderAdditionRecord
import com.cyrivel.muniu.presenter.IPresenter

/**
 * 订单加时接口
 */
interface OrderAdditionDetailContract {
    interface Presenter : IPresenter {
        //获取加时记录
        fun getOrderAdditionRecord(orderId: Long, additionCode: String)
    }

    interface View : IView {
        //获取加时记录成功回调
        fun onOrderAdditionRecordGot(orderAdditionRecords: List<OrderAdditionRecord>)
        //获取加时记录失败回调
        fun onOrderAdditionRecordGetFail(msg: String)
    }
}
