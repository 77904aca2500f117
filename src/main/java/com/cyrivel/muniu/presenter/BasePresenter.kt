/*
 * Base for presenters that holds the view, the shared MyService, the application and a
 * CompositeDisposable collecting every subscription made through addSubscription. Requests run on
 * the io scheduler and results arrive on the Android main thread. There, a BaseResponse is routed
 * to the success callback, a token-invalid path that also logs out, a prompt path or a generic
 * failure path. Thrown errors become string resources through throw2msg. Calling dispose cancels
 * pending requests, and any later subscription added to the disposed CompositeDisposable is
 * disposed at once.
 */
package com.cyrivel.muniu.presenter

import com.cyrivel.lmps.driver.presenter.subscriber.FailSubscriber
import com.cyrivel.lmps.driver.presenter.subscriber.SuccessSubscriber
import com.cyrivel.muniu.MuniuApplication
import com.cyrivel.muniu.R
import com.cyrivel.muniu.contract.IView
import com.cyrivel.muniu.entity.request.BaseRequest
import com.cyrivel.muniu.entity.response.BaseResponse
import com.cyrivel.muniu.network.MyService
import com.cyrivel.muniu.network.ServiceFactory
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

open class BasePresenter<out T : IView>(open val view: T) : IPresenter {
    protected val compositeDisposable = CompositeDisposable()
    protected val service: MyService = ServiceFactory.myService
    protected val application: MuniuApplication = MuniuApplication.getInstance()

    override fun dispose() {
        compositeDisposable.dispose()
    }

    /**
     * The three shorter overloads fill in a null failSubscriber and/or showLoading false and
     * delegate to the four-argument version.
     */
    protected fun <V> addSubscription(flowable: Flowable<BaseResponse<V>>, successSubscriber: SuccessSubscriber<V>) {
        addSubscription(flowable, successSubscriber, null, false)
    }

    protected fun <V> addSubscription(flowable: Flowable<BaseResponse<V>>, successSubscriber: SuccessSubscriber<V>, showLoading: Boolean) {
        addSubscription(flowable, successSubscriber, null, showLoading)
    }

    protected fun <V> addSubscription(flowable: Flowable<BaseResponse<V>>, successSubscriber: SuccessSubscriber<V>, failSubscriber: FailSubscriber?) {
        addSubscription(flowable, successSubscriber, failSubscriber, false)
    }

    /**
     * When failSubscriber is null, failures go to view.showToast instead. A loading indicator
     * shown here is dismissed in both the response and error consumers, so it clears on either
     * outcome.
     */
    protected fun <V> addSubscription(flowable: Flowable<BaseResponse<V>>, successSubscriber: SuccessSubscriber<V>, failSubscriber: FailSubscriber?, showLoading: Boolean) {

        if (showLoading) {
            view.showLoading()
        }

        val disposable = flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<V>> { response ->
                    if (showLoading) {
                        view.dismissLoading()
                    }


                    // Checks run in this order, so a successful response never takes the
                    // token-invalid or prompt path even if those flags are also set.
                    if (response.isSuccessful) {
                        successSubscriber.onSuccess(response)
                    } else if (response.isTokenInvalid) {
                        if (failSubscriber != null) {
                            failSubscriber.onFail(response.msg)
                        } else {
                            view.showToast(response.msg, R.string.account_login_in_other_place)
                        }

                        // Logout runs after the message is delivered, whether or not a
                        // failSubscriber was given.
                        application.logout()
                    } else if (response.isPostMessage) {
                        // The message is shown as a prompt, so the fail callback gets no text
                        failSubscriber?.onFail("")
                        view.showPrompt(response.msg)
                    } else {
                        if (failSubscriber != null) {
                            failSubscriber.onFail(response.msg)
                        } else {
                            view.showToast(response.msg, R.string.unknown_error)
                        }
                    }
                }, Consumer<Throwable> { throwable ->
                    if (showLoading) {
                        view.dismissLoading()
                    }

                    // Transport errors reach this consumer instead of the response one and use the
                    // same choice between callback and toast, with text from throw2msg.
                    if (failSubscriber != null) {
                        failSubscriber.onFail(throw2msg(throwable))
                    } else {
                        view.showToast(throw2msg(throwable))
                    }
                })

        compositeDisposable.add(disposable)
    }

    /**
     * Example: a SocketTimeoutException or ConnectException gives connect_timeout, a Retrofit
     * HttpException for a non-2xx status gives network_error, and anything else falls back to
     * unknown_error.
     */
    protected fun throw2msg(throwable: Throwable): String {
        return application.getString(when (throwable) {
            is HttpException -> R.string.network_error
            is SocketTimeoutException,
            is ConnectException -> R.string.connect_timeout
            is UnknownHostException -> R.string.connect_server_error
            else -> R.string.unknown_error
        })
    }

    /**
     * The application wraps req in the BaseRequest envelope that every MyService call expects.
     */
    protected fun <V> generateRequest(req: V): BaseRequest<V> {
        return application.generateRequest(req)
    }
}
