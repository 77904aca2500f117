/*
 * Declares the presenter and view for one addition-time record: creating it, loading it, updating
 * it, and uploading image files for it. The view has one success callback for each of the create,
 * load and update requests, and a failure callback only for loading. Upload results reach the view
 * as a string through onImageUploaded.
 */
package com.cyrivel.muniu.contract

import com.cyrivel.muniu.entity.OrderAdditionDetail
import com.cyrivel.muniu.entity.OrderAdditionImage
import com.cyrivel.muniu.entity.OrderAdditionRecord
import com.cyrivel.muniu.presenter.IPresenter

import java.io.File

/**
 * 订单加时接口
 */
interface OrderAdditionEditContract {
    /**
     * Load and update identify a record by order id, addition code and batch number, while create
     * takes no batch number. Update takes only location and images, with no remark or details.
     */
    interface Presenter : IPresenter {
        /**
         * 创建加时记录
         * @param orderId          订单ID
         * @param additionCode     加时记录的code
         * @param latitude         纬度
         * @param longitude        经度
         * @param remark           备注
         * @param additionDetails  装卸时间
         * @param additionImgs     加时图片
         */
        fun createAdditionRecord(orderId: Long, additionCode: String, latitude: Double,
                                 longitude: Double, remark: String, additionDetails: List<OrderAdditionDetail>,
                                 additionImgs: List<OrderAdditionImage>)

        //获取加时记录
        fun getOrderAdditionRecord(orderId: Long, additionCode: String, batchNo: String)

        //更新加时记录
        fun updateAdditionRecord(orderId: Long, additionCode: String, batchNo: String, latitude: Double, longitude: Double, additionImgs: List<OrderAdditionImage>)

        //上传图片
        fun uploadImage(file: File)
    }

    interface View : IView {

        //获取加时记录成功回调
        fun onOrderAdditionRecordGot(orderAdditionRecord: OrderAdditionRecord)
        //获取加时记录失败回调
        fun onOrderAdditionRecordGetFail(msg: String)

        //创建加时记录成功回调
        fun onOrderAdditionRecordCreated(msg: String)
        //更新加时记录成功回调
        fun onOrderAdditionRecordUpdated(msg: String)

        /**
         * This contract declares no failure callback for uploads; the inherited IView prompt and
         * toast methods are the other ways to report to the view.
         */
        fun onImageUploaded(url: String)
    }
}
