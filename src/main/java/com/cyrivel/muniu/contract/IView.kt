/*
 * Shared display callbacks for screen views: show or hide loading, show a prompt, show toasts.
 */
package com.cyrivel.muniu.contract

interface IView {
    /**
     * 刷新加载
     */
    fun showLoading()
    fun dismissLoading()

    /**
     * 显示提示信息
     */
    fun showPrompt(prompt: String)

    fun showToast(text: String)

    fun showToast(resId: Int)

    fun showToast(msg: String, defaultResId: Int)
}
