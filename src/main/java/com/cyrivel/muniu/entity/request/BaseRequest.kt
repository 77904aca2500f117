/*
 * Generic request envelope with an id, a session id and user agent under snake_case JSON keys,
 * plus typed params.
 */
package com.cyrivel.muniu.entity.request

import com.cyrivel.muniu.entity.UserAgent
import com.google.gson.annotations.SerializedName

class BaseRequest<T> {
    var id: Int = 0
    @SerializedName("session_id")
    var session: String? = null
    @SerializedName("user_agent")
    var userAgent:UserAgent? = null
    var params:T? = null
}
