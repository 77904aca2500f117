package com.cyrivel.muniu.contract

import com.cyrivel.muniu.entity.OrderAddition
import com.cyrivel.muniu.entity.OrderAdditionDetail
import com.cyrivel.muniu.presenter.IPresenter

/**
 * 订单加时接口
 */
interface OrderAdditionContract {
    interface Presenter : IPresenter {
        //获取加时列表
        fun getOrderAddition(orderId: Long)

        /**
         * 创建加时记录

         * @param orderId          订单ID
         * @param additionCode     加时记录的code
         * @param latitude         纬度
         * @param longitude        经度
         * @param remark           备注
         * @param additionDetails  装卸时间
         */
        fun createAdditionTime(orderId: Long, additionCode: String, latitude: Double, longitude: Double, remark: String, additionDetails: List<OrderAdditionDetail>, isUnload: Boolean)
    }

    /**
     * onAdditionTimeCreated carries the same isUnload flag that createAdditionTime takes, so the
     * view can tell a load record from an unload one.
     */
    interface View : IView {
        //设置列表数据
        fun onOrderAdditionGot(orderAdditions: List<OrderAddition>)

        //创建加时成功
        fun onAdditionTimeCreated(msg: String, isUnload: Boolean)
        //获取加时列表失败回调
        fun onOrderAdditionGetFail(msg: String)
    }
}
