/*
 * Request body carrying an order id and optional addition details, each mapped to its short JSON
 * key.
 */
package com.cyrivel.muniu.entity.request

import com.cyrivel.muniu.entity.OrderAdditionDetail
import com.cyrivel.muniu.entity.OrderAdditionImage
import com.google.gson.annotations.SerializedName

/**
 * orderId is the only constructor parameter, so every instance names an order, while every other
 * field starts as null.
 */
class ReqOrderAddition(
        @SerializedName("o_sid")
        var orderId: Long
) {
        @SerializedName("cont_code")
        var additionCode: String? = null
        @SerializedName("con_lat")
        var latitude: Double? = null
        @SerializedName("con_lng")
        var longitude: Double? = null
        @SerializedName("front_memo")
        var remark: String? = null
        @SerializedName("con_batch_no")
        var batchNo: String? = null
        @SerializedName("fields")
        var details: List<OrderAdditionDetail>? = null
        @SerializedName("images")
        var images: List<OrderAdditionImage>? = null
}
