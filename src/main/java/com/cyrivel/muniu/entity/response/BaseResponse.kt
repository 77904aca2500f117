/*
 * Generic response envelope whose numeric code drives three flags: 200 means success, 101 an
 * invalid token.
 */
package com.cyrivel.muniu.entity.response

class BaseResponse<T> {
    /**
     * id : 1
     * code : 200
     * msg : sucess
     * data : 数据
     */

    var id: Int = 0
    var code: Int = 0
    var msg: String = ""
    var data: T? = null

    val isSuccessful: Boolean
        get() = code == 200

    val isTokenInvalid: Boolean
        get() = code == 101

    /**
     * True for either 403 or 404; these codes are separate from isSuccessful and isTokenInvalid.
     */
    val isPostMessage: Boolean
        get() = code == 403 || code == 404
}
