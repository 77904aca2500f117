/*
 * Contract a subclass implements to receive a failure message string.
 */
package com.cyrivel.lmps.driver.presenter.subscriber

abstract class FailSubscriber {
    abstract fun onFail(msg: String)
}
