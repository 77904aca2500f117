/*
 * Response payload holding one uuid string, empty unless set.
 */
package com.cyrivel.muniu.entity.response

data class RespCreateOrderAdditionRecord(
        val uuid: String = "")
