package com.cyrivel.muniu.entity.response

class BaseResponse<T> {
    /**
     * id : 1
     * code : 200
     * msg : sucess
     * data : 数据
     */

    var id: Int = 0
    /**
     * Defaults to 0, so a missing code matches none of the checks below.
     */
    var code: Int = 0
    var msg: String = ""
    var data: T? = null

    fun isSuccessful(): Boolean {
        return code == 200
    }

    fun isTokenInvalid(): Boolean {
        return code == 101
    }

    fun isPostMessage(): Boolean {
        return code == 403 || code == 404
    }
}
