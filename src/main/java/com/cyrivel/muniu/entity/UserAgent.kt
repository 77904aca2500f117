/*
 * Groups device, app and location details. Only device_type (default 3) is in the constructor, so
 * equals and hashCode ignore every nullable property.
 */
package com.cyrivel.muniu.entity

data class UserAgent(
        val device_type: Int = 3,
) {
    var app_ver: String? = null
    var phone_ver: String? = null
    var phone_model: String? = null
    var phone_screen: String? = null
    var baidu_channel_id: String? = null
    var baidu_user_id: String? = null
    var std_lng: Double? = null
    var std_lat: Double? = null
    var ll_time: Long? = null
}
