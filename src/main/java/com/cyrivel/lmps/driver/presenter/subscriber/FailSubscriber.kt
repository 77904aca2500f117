package com.cyrivel.lmps.driver.presenter.subscriber

/**
 * Callback invoked with a message when an operation fails.
 */
interface FailSubscriber {
    fun onFail(msg: String)
}
