/*
 * Contract a subclass implements to receive a typed BaseResponse on success.
 */
package com.cyrivel.lmps.driver.presenter.subscriber

import com.cyrivel.muniu.entity.response.BaseResponse

abstract class SuccessSubscriber<T> {
    abstract fun onSuccess(response: BaseResponse<T>)
}
