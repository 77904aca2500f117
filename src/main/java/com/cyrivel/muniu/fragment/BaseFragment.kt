/*
 * Gives each subclass fragment a presenter built by generatePresenter in onCreate and disposed in
 * onDestroy, tying its life to the fragment's.
 */
package com.cyrivel.muniu.fragment

import android.app.Fragment
import android.os.Bundle

import com.cyrivel.muniu.contract.IView
import com.cyrivel.muniu.presenter.IPresenter

abstract class BaseFragment<T : IPresenter> : Fragment(), IView {

    /**
     * Unset until onCreate runs; reading it earlier throws.
     */
    private lateinit var presenter: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = generatePresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    protected abstract fun generatePresenter(): T
}
