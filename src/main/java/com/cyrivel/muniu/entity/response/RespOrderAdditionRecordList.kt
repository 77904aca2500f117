/*
 * Payload holding OrderAdditionRecord items read from the key news_list, defaulting to an empty
 * list.
 */
package com.cyrivel.muniu.entity.response

import com.cyrivel.muniu.entity.OrderAdditionRecord
import com.google.gson.annotations.SerializedName

data class RespOrderAdditionRecordList(
        @SerializedName("news_list")
        val orderAdditionRecords: List<OrderAdditionRecord> = mutableListOf()
)
