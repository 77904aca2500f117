/*
 * Contract that lets views release a presenter's resources through dispose.
 */
package com.cyrivel.muniu.presenter

interface IPresenter {
    fun dispose()
}
