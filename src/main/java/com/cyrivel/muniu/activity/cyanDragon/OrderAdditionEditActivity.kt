/*
 * Builds the screen for creating an order addition record or for adding images to an existing one.
 * Create mode fills the form from the passed addition right away, while edit mode first fetches
 * the record through the presenter and shows its text and remark as read-only. Images picked from
 * the camera or gallery go to presenter.uploadImage, and the returned URL is added to the image
 * grid. While the screen is resumed, a location listener keeps the latest coordinates, which are
 * sent on submit; a successful submit posts AdditionRecordUpdatedEvent and finishes the screen.
 */
package com.cyrivel.muniu.activity.cyanDragon

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.cyrivel.muniu.MuniuApplication
import com.cyrivel.muniu.R
import com.cyrivel.muniu.activity.BaseActivity
import com.cyrivel.muniu.adapter.OrderAdditionRecordImageAdapter
import com.cyrivel.muniu.adapter.OrderAdditionRecordTextAdapter
import com.cyrivel.muniu.bdmap.LocationService
import com.cyrivel.muniu.contract.OrderAdditionEditContract
import com.cyrivel.muniu.entity.OrderAddition
import com.cyrivel.muniu.entity.OrderAdditionImage
import com.cyrivel.muniu.entity.OrderAdditionRecord
import com.cyrivel.muniu.event.AdditionRecordUpdatedEvent
import com.cyrivel.muniu.fragment.dialog.SingleChoiceDialog
import com.cyrivel.muniu.presenter.OrderAdditionEditPresenter
import com.cyrivel.muniu.recyclerview.DividerGridItemDecoration
import com.cyrivel.muniu.util.DensityUtil
import com.cyrivel.muniu.util.FileUtil

import de.greenrobot.event.EventBus

import java.io.File
import java.io.IOException

/**
 * Serves as the presenter's view, the button click handler and the image grid's listener, so the
 * presenter and adapter callbacks all land on this one instance.
 */
class OrderAdditionEditActivity: BaseActivity<OrderAdditionEditContract.Presenter>(), OrderAdditionEditContract.View, View.OnClickListener, OrderAdditionRecordImageAdapter.OrderAdditionRecordImageAdapterListener {

    /**
     * Holds the intent extra keys plus the two builders, which differ only in which entity they
     * carry and the IS_CREATE flag.
     */
    companion object {
        val ID = "orderId"
        val ADDITION = "addition"
        val RECORD = "record"
        val IS_CREATE = "isCreate"
        val REQUEST_CODE_TAKE_PHOTOS = 11 // 相机拍照
        val REQUEST_CODE_OPEN_PHOTO_ALBUM = 12 // 相册选择

        /**
         * Opens create mode, where onCreate reads the name and detail fields straight from the
         * addition without a network fetch.
         */
        fun newIntent(context: Context, orderId: Long, orderAddition: OrderAddition): Intent {
            val intent = Intent(context, OrderAdditionEditActivity::class.java)
            intent.putExtra(ID, orderId)
            intent.putExtra(ADDITION, orderAddition)
            intent.putExtra(IS_CREATE, true)
            return intent
        }

        /**
         * Opens edit mode, where onCreate needs only the record's name, orderId, code and batchNo
         * to show a title and start the fetch.
         */
        fun newIntent(context: Context, orderId: Long, orderAdditionRecord: OrderAdditionRecord): Intent {
            val intent = Intent(context, OrderAdditionEditActivity::class.java)
            intent.putExtra(ID, orderId)
            intent.putExtra(RECORD, orderAdditionRecord)
            intent.putExtra(IS_CREATE, false)
            return intent
        }
    }

    /**
     * Defaults to false, so an intent without IS_CREATE takes the edit branch, which requires the
     * RECORD extra because it dereferences it with !!.
     */
    private var isCreate = false

    /**
     * Sent with both submit calls, while the edit-mode fetch uses the record's own orderId
     * instead.
     */
    private var orderId: Long = 0
    private var orderAddition: OrderAddition? = null
    private var orderAdditionRecord: OrderAdditionRecord? = null
    /**
     * Inflated from its stub on the first fetch failure and then only shown or hidden, because a
     * ViewStub can be inflated once.
     */
    private var viewEmpty: View? = null

    private val textAdapter = OrderAdditionRecordTextAdapter()
    private lateinit var imageAdapter: OrderAdditionRecordImageAdapter

    private var mGetPicDialog: SingleChoiceDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_addition_edit)

        isCreate = intent.getBooleanExtra(IS_CREATE, false)
        orderId = intent.getLongExtra(ID, 0)
        orderAddition = intent.getParcelableExtra(ADDITION)
        orderAdditionRecord = intent.getParcelableExtra(RECORD)
        // Set again when the system recreated the screen while the camera app had a picture to take.
        mOutPutPath = savedInstanceState?.getString("outPutPath")
        // For example, on a 1080 px wide screen where dip2px gives 186 for 62 dp, 894 px remain,
        // so each of the 4 grid cells is 223 px, with integer division dropping the remainder.
        val dividerWidth = this.resources.displayMetrics.widthPixels - DensityUtil.dip2px(this, 62F)
        val imageWidth = dividerWidth / 4
        imageAdapter = OrderAdditionRecordImageAdapter(imageWidth)
        imageAdapter.listener = this


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initActionBar(toolbar)
        // Create mode hides the progress bar and shows the form at once, while edit mode leaves
        // the progress bar visible until onOrderAdditionRecordGot or onOrderAdditionRecordGetFail
        // runs.
        if (isCreate) {
            findViewById<TextView>(R.id.txtTitle).text = orderAddition!!.name

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<ViewStub>(R.id.stubRecord).inflate()

            findViewById<RecyclerView>(R.id.recyclerAddition).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerAddition).addItemDecoration(DividerGridItemDecoration(this, R.drawable.divider_1h_color))
            findViewById<RecyclerView>(R.id.recyclerAddition).adapter = textAdapter
            // These detail items are what getEmptyItem checks before a create is allowed.
            textAdapter.items = orderAddition!!.orderAdditionDetails

            findViewById<RecyclerView>(R.id.recyclerAdditionImage).layoutManager = GridLayoutManager(this, 4)
            findViewById<RecyclerView>(R.id.recyclerAdditionImage).adapter = imageAdapter

            // The submit button lives inside the inflated record layout, so its listener can only
            // be attached after the stub is inflated.
            findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        } else {
            findViewById<TextView>(R.id.txtTitle).text = orderAdditionRecord!!.name
            presenter.getOrderAdditionRecord(orderAdditionRecord!!.orderId, orderAdditionRecord!!.code, orderAdditionRecord!!.batchNo)
        }
    }

    /**
     * Assigned in onResume and used in onPause, which the activity lifecycle always calls after
     * onResume.
     */
    private lateinit var locationService: LocationService

    override fun onResume() {
        super.onResume()
        locationService = MuniuApplication.getInstance().locationService
        locationService.registerListener(listener)
        locationService.setLocationOption(locationService.defaultLocationClientOption)
        // Starting is delayed 200 ms and posted to a view, so it runs on the main thread after the
        // listener is registered. onPause undoes the registration and the start, or drops the
        // start while it is still pending.
        findViewById<TextView>(R.id.txtTitle).postDelayed(startLocation, 200)
    }

    /**
     * Kept as a single instance so that removeCallbacks in onPause can match the same Runnable
     * that was posted.
     */
    private val startLocation = Runnable { locationService.start() }

    override fun onPause() {
        super.onPause()
        findViewById<TextView>(R.id.txtTitle).removeCallbacks(startLocation)
        locationService.unregisterListener(listener)
        locationService.stop()
    }

    /**
     * Both stay 0.0 until the first accepted fix, so a submit made before any fix sends 0.0, 0.0.
     */
    private var longitude = 0.0
    private var latitude = 0.0

    private val listener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // Only GPS, network and offline fixes are taken; failures (server, network, criteria)
            // are dropped, which keeps the last good coordinates rather than overwriting them.
            if (location != null && (location.locType == BDLocation.TypeGpsLocation
                        || location.locType == BDLocation.TypeNetWorkLocation || location.locType == BDLocation.TypeOffLineLocation)) {
                latitude = location.latitude
                longitude = location.longitude
            }
        }
    }

    override fun generatePresenter(): OrderAdditionEditContract.Presenter = OrderAdditionEditPresenter(this)

    /**
     * The btnEmpty retry hides the error view, shows the progress bar again and repeats the fetch
     * with the same three keys.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnEmpty -> {
                viewEmpty?.visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                presenter.getOrderAdditionRecord(orderAdditionRecord!!.orderId, orderAdditionRecord!!.code, orderAdditionRecord!!.batchNo)
            }
            R.id.btnSubmit -> {
                // Create mode blocks the submit while getEmptyItem returns an item and names that
                // item's title in the toast. Edit mode sends only the newly added images and
                // refuses when there are none.
                if (isCreate) {
                    val item = textAdapter.getEmptyItem()
                    if (item != null) {
                        showToast(getString(R.string.please_input_s_first, item.title))
                    } else {
                        presenter.createAdditionRecord(orderId, orderAddition!!.code, latitude, longitude,
                                findViewById<EditText>(R.id.editRemark).text.toString(), textAdapter.items, imageAdapter.items)
                    }
                } else {
                    if (imageAdapter.getItemsAdded().isEmpty()) {
                        showToast(R.string.have_not_modify_anything)
                    } else {
                        presenter.updateAdditionRecord(orderId,
                                orderAdditionRecord!!.code, orderAdditionRecord!!.batchNo,
                                latitude, longitude, imageAdapter.getItemsAdded())
                    }
                }
            }

        }
    }

    /**
     * Called by the image adapter. The dialog is built once and reused, but its listener is set
     * again on each call; position 0 opens the camera, 1 opens the gallery, and any other position
     * does nothing.
     */
    override fun uploadImage() {
        if (mGetPicDialog == null) {
            mGetPicDialog = SingleChoiceDialog.newInstance(resources.getStringArray(R.array.get_picture_ways2).toList())
        }
        mGetPicDialog!!.setListener(object : SingleChoiceDialog.SingleChoiceDialogListener {
            override fun onChosen(item: String?, position: Int) {
                when (position) {
                    0 -> photoFromCamera()
                    1 -> photoFromGallery()
                }
            }
        })
        mGetPicDialog!!.show(mFragmentManager, "mGetPicDialog")
    }

    /**
     * Reads the URL from this adapter's own list at the given position and ignores the list that
     * is passed in.
     */
    override fun readImage(items: List<OrderAdditionImage>, position: Int) {
        showImageDialog("", imageAdapter.items[position].imageUrl)
    }

    /**
     * This keeps the camera file path across the camera round trip (and the instance state keeps
     * it when the screen is recreated). onActivityResult reads it with `!!`, and it is set only
     * when createImageFile succeeds.
     */
    private var mOutPutPath: String? = null

    /**
     * Keeps the pending camera path across process or configuration recreation, and onCreate reads
     * it back under the same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("outPutPath", mOutPutPath)
    }
    //调起相机拍照
    private fun photoFromCamera() {
        // An IOException is swallowed here, so imgFile stays null and the storage-permission toast
        // below is shown instead of starting the camera.
        var imgFile: File? = null
        try {
            imgFile = FileUtil.createImageFile()
            mOutPutPath = imgFile?.absolutePath
        } catch (e: IOException) {
        }

        if (imgFile != null) {
            try {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The camera writes the full-size image to this file URI, which is why
                // onActivityResult uses the saved path and not the returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile))
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTOS)
            } catch (exp: Exception) {
                showToast(R.string.open_camera_error)
            }
        } else {
            showToast(R.string.have_not_external_storage_permission)
        }
    }

    //从相册获取
    private fun photoFromGallery() {
        try {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            // Only ActivityNotFoundException is caught here, the case where no app can handle
            // ACTION_PICK for images.
            startActivityForResult(intent, REQUEST_CODE_OPEN_PHOTO_ALBUM)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            showToast(R.string.open_photo_album_error)
        }
    }


    override fun onOrderAdditionRecordGot(record: OrderAdditionRecord) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<ViewStub>(R.id.stubRecord).inflate()
        // Replaces the record passed in the intent, so later retries and updates use the fetched
        // record's code and batchNo.
        this.orderAdditionRecord = record

        findViewById<RecyclerView>(R.id.recyclerAddition).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerAddition).addItemDecoration(DividerGridItemDecoration(this, R.drawable.divider_1h_color))
        findViewById<RecyclerView>(R.id.recyclerAddition).adapter = textAdapter
        // Set before the items are assigned, marking the text list as an existing record rather
        // than a form to fill.
        textAdapter.isCreated = false
        textAdapter.items = record.additionDetail
        findViewById<EditText>(R.id.editRemark).setText(record.remark)
        findViewById<EditText>(R.id.editRemark).isEnabled = false

        findViewById<RecyclerView>(R.id.recyclerAdditionImage).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recyclerAdditionImage).adapter = imageAdapter
        // Copied into a mutable list so the adapter can append newly uploaded images after the
        // existing ones.
        imageAdapter.items = record.images.toMutableList()
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
    }

    override fun onOrderAdditionRecordGetFail(msg: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // The first failure inflates the empty layout and wires its retry button, while later
        // failures only show it again; txtEmpty exists once that layout is inflated.
        if (viewEmpty == null) {
            viewEmpty = findViewById<ViewStub>(R.id.stubEmpty).inflate()
            findViewById<Button>(R.id.btnEmpty).setOnClickListener(this)
        } else {
            viewEmpty?.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.txtEmpty).text = msg
    }

    override fun onImageUploaded(url: String) {
        // Appends the uploaded URL to the grid, where submit reads it through items in create mode
        // or getItemsAdded in edit mode.
        imageAdapter.addImageItem(url)
    }

    override fun onOrderAdditionRecordCreated(msg: String) {
        showToast(msg, R.string.operation_data_uploaded)
        // Notifies any EventBus subscribers that a record changed before this screen closes.
        EventBus.getDefault().post(AdditionRecordUpdatedEvent())
        finish()
    }

    override fun onOrderAdditionRecordUpdated(msg: String) {
        showToast(msg, R.string.operation_data_uploaded)
        EventBus.getDefault().post(AdditionRecordUpdatedEvent())
        finish()
    }

    /**
     * A result that is not RESULT_OK, including a cancel, uploads nothing. The camera branch reads
     * the saved path, and the gallery branch resolves the returned URI into a file path through
     * FileUtil.getUriPath.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_TAKE_PHOTOS -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.uploadImage(File(mOutPutPath!!))
                }
            }
            REQUEST_CODE_OPEN_PHOTO_ALBUM -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    presenter.uploadImage(File(FileUtil.getUriPath(this, data.data)))
                }
            }
        }
    }


}
