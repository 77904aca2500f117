/*
 * Base activity that gives each screen a presenter and shared user feedback. A subclass supplies
 * the presenter through generatePresenter, which is called once in onCreate and disposed in
 * onDestroy. Both lateinit fields are assigned only in onCreate, so nothing may use them earlier.
 * Umeng analytics is told about every resume and pause. IView feedback is served by one
 * cancelled-and-replaced toast, one reused loading dialog, and prompt or image dialogs. Each of
 * those dialogs is kept under a fixed tag so that a new one replaces the old.
 */
package com.cyrivel.muniu.activity

import android.app.FragmentManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Toast

import com.cyrivel.muniu.contract.IView
import com.cyrivel.muniu.fragment.dialog.ImageDialog
import com.cyrivel.muniu.fragment.dialog.LoadingDialog
import com.cyrivel.muniu.fragment.dialog.PromptDialog
import com.cyrivel.muniu.presenter.IPresenter
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity<T : IPresenter> : AppCompatActivity(), IView {
    protected lateinit var mFragmentManager: FragmentManager
    protected lateinit var presenter: T

    /**
     * This runs after super.onCreate, and its result becomes the presenter.
     */
    protected abstract fun generatePresenter(): T
    private var toast: Toast? = null
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = generatePresenter()
        mFragmentManager = fragmentManager
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    override fun showLoading() {
        // One loading dialog is created lazily and reused for every later call. Pending adds and
        // dismissals run first, so a dialog still showing is not added a second time.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        mFragmentManager.executePendingTransactions()
        loadingDialog?.show(mFragmentManager, "baseLoadingDialog")
    }

    override fun dismissLoading() {
        // This does nothing if showLoading never ran. Allowing state loss lets it run after the
        // activity state is saved.
        loadingDialog?.dismissAllowingStateLoss()
    }

    override fun showToast(text: String) {
        // Empty text shows nothing. Any toast still showing is cancelled, so only the newest one
        // stays visible.
        if (text.length > 0) {
            toast?.cancel()
            toast = Toast.makeText(this, text, Toast.LENGTH_LONG)
            toast?.show()
        }
    }

    override fun showToast(resId: Int) {
        showToast(getString(resId))
    }

    /**
     * This falls back to the resource. For example, showToast("", R.string.x) shows the text of
     * R.string.x.
     */
    override fun showToast(msg: String, defaultResId: Int) {
        if (msg.length > 0) {
            showToast(msg)
        } else {
            showToast(defaultResId)
        }
    }

    override fun showPrompt(prompt: String) {
        // The prompt is shown with an empty title.
        showPrompt("", prompt)
    }

    protected fun showPrompt(title: String, prompt: String) {
        //此方法会弹出一个dialog，解决多次弹出dialog的问题
        val oldDialog = mFragmentManager.findFragmentByTag("basePromptDialog") as? PromptDialog
        if (oldDialog != null) {
            // This removal allows state loss, so a prompt can still replace an old one after the
            // state is saved.
            mFragmentManager.beginTransaction().remove(oldDialog).commitAllowingStateLoss()
        }
        val dialog = PromptDialog.newInstance(title, prompt)
        dialog.show(mFragmentManager, "basePromptDialog")
    }

    protected fun initActionBar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            // The listener is set only when a support action bar exists. The navigation icon then
            // closes the screen.
            toolbar.setNavigationOnClickListener { finish() }
        }
    }

    protected fun showImageDialog(title: String, url: String) {
        //此方法会弹出一个dialog，解决多次弹出dialog的问题
        val oldDialog = mFragmentManager.findFragmentByTag("baseImageDialog") as? ImageDialog
        if (oldDialog != null) {
            // Unlike showPrompt, this uses plain commit, so it must run before the activity state
            // is saved.
            mFragmentManager.beginTransaction().remove(oldDialog).commit()
        }
        val dialog = ImageDialog.newInstance(title, url)
        dialog.show(mFragmentManager, "baseImageDialog")
    }
}
