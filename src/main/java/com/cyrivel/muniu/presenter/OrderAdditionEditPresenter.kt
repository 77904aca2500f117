/*
 * Drives the screen that shows, creates and updates one order addition record, turning view calls
 * into network requests and results into view callbacks. Fetch, create and update each build a
 * ReqOrderAddition keyed by order id, wrap it with generateRequest, send it through the shared
 * service and register handlers with addSubscription. Image upload takes a separate path: the file
 * is compressed, posted as multipart to a dedicated image host, and the returned md5 is handed to
 * the view.
 */
package com.cyrivel.muniu.presenter

import com.cyrivel.lmps.driver.presenter.subscriber.FailSubscriber
import com.cyrivel.lmps.driver.presenter.subscriber.SuccessSubscriber
import com.cyrivel.muniu.R
import com.cyrivel.muniu.contract.OrderAdditionEditContract
import com.cyrivel.muniu.entity.OrderAdditionDetail
import com.cyrivel.muniu.entity.OrderAdditionImage
import com.cyrivel.muniu.entity.request.ReqOrderAddition
import com.cyrivel.muniu.entity.response.BaseResponse
import com.cyrivel.muniu.entity.response.RespCreateOrderAdditionRecord
import com.cyrivel.muniu.entity.response.RespOrderAdditionRecord
import com.cyrivel.muniu.entity.response.RespStatus
import com.cyrivel.muniu.network.MyHttpClient
import com.cyrivel.muniu.network.MyImgService
import com.cyrivel.muniu.util.Contants
import com.cyrivel.muniu.util.GsonUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import top.zibin.luban.Luban

class OrderAdditionEditPresenter(override val view: OrderAdditionEditContract.View) :
    BasePresenter<OrderAdditionEditContract.View>(view),
    OrderAdditionEditContract.Presenter {


    /**
     * Own Retrofit client for the image host, separate from the service used by the record calls;
     * it reuses the shared OkHttp client and Gson instance and is built once per presenter.
     */
    private var imgService: MyImgService = Retrofit.Builder()
        .client(MyHttpClient.okhttpClient)
        .baseUrl(Contants.IMAGE_HOST)
        .addConverterFactory(GsonConverterFactory.create(GsonUtil.gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(MyImgService::class.java)

    /**
     * Fetches one existing record; additionCode and batchNo are set on top of the order id to
     * narrow the request to it.
     */
    override fun getOrderAdditionRecord(orderId: Long, additionCode: String, batchNo: String) {
        val request = ReqOrderAddition(orderId).also {
            it.additionCode = additionCode
            it.batchNo = batchNo
        }
        addSubscription(
            service.getOrderAdditionRecord(generateRequest(request)),
            object : SuccessSubscriber<RespOrderAdditionRecord>() {
                override fun onSuccess(response: BaseResponse<RespOrderAdditionRecord>) {
                    // Only orderAdditionRecord from the response body is forwarded to the view.
                    view.onOrderAdditionRecordGot(response.data!!.orderAdditionRecord)
                }
            },
            object : FailSubscriber() {
                override fun onFail(msg: String) {
                    view.onOrderAdditionRecordGetFail(msg)
                }
            }
        )
    }

    /**
     * Compresses, then uploads a single image. The loading indicator shown here is dismissed on
     * both the result path and the error path, so it does not stay up after the call ends.
     * Compression and upload run on io threads, and results are observed on the main thread, where
     * the view is touched. The subscription is added to compositeDisposable with the presenter's
     * other work.
     */
    override fun uploadImage(file: File) {
        view.showToast(R.string.uploading)
        view.showLoading()
        compositeDisposable.add(Flowable.just(file)
            .map {
                //压缩
                Luban.with(application).load(it).get()
            }
            .flatMap {
                //上传
                val requestBody = RequestBody.create(MediaType.parse("image/jpg"), it)
                // Sent under the form field name picture with the compressed file's own name; the
                // part is labeled image/jpg whatever the source format.
                val body = MultipartBody.Part.createFormData("picture", it.name, requestBody)
                imgService.upload(body).subscribeOn(Schedulers.io())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    view.dismissLoading()
                    // A response that arrives but reports failure only shows a toast;
                    // onImageUploaded fires only on success, with imageInfo.md5.
                    if (response.isSuccess) {
                        view.onImageUploaded(response.imageInfo.md5)
                    } else {
                        view.showToast(R.string.upload_failed)
                    }
                },
                { e ->
                    view.dismissLoading()
                    // Compression and network errors are both turned into text by throw2msg.
                    view.showToast(throw2msg(e))
                }
            ))
    }

    /**
     * Creates a new record with remark, details and images at the given position; no batchNo is
     * sent, and the server message goes to the view without checking any status flag.
     */
    override fun createAdditionRecord(
        orderId: Long, additionCode: String, latitude: Double, longitude: Double, remark: String,
        additionDetails: List<OrderAdditionDetail>, additionImgs: List<OrderAdditionImage>
    ) {
        val request = ReqOrderAddition(orderId).also {
            it.additionCode = additionCode
            it.latitude = latitude
            it.longitude = longitude
            it.remark = remark
            it.details = additionDetails
            it.images = additionImgs
        }
        addSubscription(
            service.createOrderAdditionRecord(generateRequest(request)),
            object : SuccessSubscriber<RespCreateOrderAdditionRecord>() {
                override fun onSuccess(response: BaseResponse<RespCreateOrderAdditionRecord>) {
                    view.onOrderAdditionRecordCreated(response.msg)
                }
            },
            true
        )
    }

    /**
     * Updates the record chosen by batchNo; only position and images are sent, so remark and
     * details are not part of an update.
     */
    override fun updateAdditionRecord(
        orderId: Long, additionCode: String, batchNo: String, latitude: Double, longitude: Double,
        additionImgs: List<OrderAdditionImage>
    ) {
        val request = ReqOrderAddition(orderId).also {
            it.additionCode = additionCode
            it.batchNo = batchNo
            it.latitude = latitude
            it.longitude = longitude
            it.images = additionImgs
        }
        addSubscription(
            service.updateOrderAdditionRecord(generateRequest(request)),
            object : SuccessSubscriber<RespStatus>() {
                override fun onSuccess(response: BaseResponse<RespStatus>) {
                    // Reaching onSuccess does not mean the update took effect: when isSuccessful
                    // is false, only the message is toasted and the updated callback is skipped.
                    if (response.data!!.isSuccessful) {
                        view.onOrderAdditionRecordUpdated(response.msg)
                    } else {
                        view.showToast(response.msg)
                    }
                }
            },
            true
        )
    }
}
