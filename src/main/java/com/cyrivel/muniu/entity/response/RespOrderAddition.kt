/*
 * Payload listing OrderAddition entries read from the JSON key types, empty by default.
 */
package com.cyrivel.muniu.entity.response

import com.cyrivel.muniu.entity.OrderAddition
import com.google.gson.annotations.SerializedName

data class RespOrderAddition(
        @SerializedName("types")
        val orderAdditions: List<OrderAddition> = mutableListOf()
)
