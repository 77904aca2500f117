/*
 * Payload wrapping one OrderAdditionRecord under the key news, defaulting to a new record.
 */
package com.cyrivel.muniu.entity.response

import com.cyrivel.muniu.entity.OrderAdditionRecord
import com.google.gson.annotations.SerializedName

data class RespOrderAdditionRecord(
        @SerializedName("news")
        val orderAdditionRecord: OrderAdditionRecord = OrderAdditionRecord()
)
