/*
 * Status payload where only status 1 counts as success, not the default 0.
 */
package com.cyrivel.muniu.entity.response

/**
 * Describe 服务端返回之状态信息
 */
data class RespStatus(val status: Int = 0) {

    val isSuccessful: Boolean
        get() = status == 1
}
