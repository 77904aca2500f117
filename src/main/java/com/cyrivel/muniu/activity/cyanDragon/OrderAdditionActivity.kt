/*
 * Shows the addition entries of one order and lets the user add load and unload times to them. The
 * list loads through the presenter in four cases: shortly after creation, on pull-to-refresh, on
 * an AdditionRecordUpdatedEvent, and after a time addition is created. A tapped entry either opens
 * the edit screen or, for the load and unload time keys, opens an AdditionTimeDialog seeded with a
 * start time stored per order through ShareUtil. The dialog's end callback sends the chosen entry,
 * the time difference, a start/end remark and the last location fix to the presenter. Location
 * updates run only between onResume and onPause.
 */
package com.cyrivel.muniu.activity.cyanDragon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.cyrivel.muniu.MuniuApplication
import com.cyrivel.muniu.R
import com.cyrivel.muniu.activity.BaseActivity
import com.cyrivel.muniu.adapter.OrderAdditionAdapter
import com.cyrivel.muniu.bdmap.LocationService
import com.cyrivel.muniu.contract.OrderAdditionContract
import com.cyrivel.muniu.entity.AdditionTime
import com.cyrivel.muniu.entity.OrderAddition
import com.cyrivel.muniu.event.AdditionRecordUpdatedEvent
import com.cyrivel.muniu.fragment.dialog.AdditionTimeDialog
import com.cyrivel.muniu.presenter.OrderAdditionPresenter
import com.cyrivel.muniu.util.ShareUtil
import com.cyrivel.muniu.util.TimeUtil

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.layout_swipe_recyclerview.*

import java.util.Date

class OrderAdditionActivity : BaseActivity<OrderAdditionContract.Presenter>(),
        OrderAdditionContract.View,
        OrderAdditionAdapter.OrderAdditionAdapterListener,
        AdditionTimeDialog.AdditionTimeDialogListener {

    companion object {
        /**
         * Intent extra key under which newIntent stores the order id and onCreate reads it back.
         */
        val ID = "orderId"

        fun newIntent(context: Context, orderId: Long): Intent {
            val intent = Intent(context, OrderAdditionActivity::class.java)
            intent.putExtra(ID, orderId)
            return intent
        }
    }

    /**
     * Stays 0 when the intent carries no order id extra.
     */
    private var orderId: Long = 0
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Set by onBranchClick and read by onEndTimeAddition; while it is null, an end-time callback
     * sends nothing.
     */
    private var currentBranch: OrderAddition? = null
    private lateinit var locationService: LocationService
    /**
     * Start time for the open dialog, set when a dialog opens or a time is added; its dateStr
     * becomes the start part of the remark.
     */
    private var additionTime: AdditionTime? = null
    private var adapter = OrderAdditionAdapter()

    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            // Null fixes and failures (anything but a GPS, network or offline fix) are ignored and
            // the last coordinates are kept. The coordinates stay 0.0 until the first usable fix
            // arrives.
            if (bdLocation != null && (bdLocation.locType == BDLocation.TypeGpsLocation
                        || bdLocation.locType == BDLocation.TypeNetWorkLocation || bdLocation.locType == BDLocation.TypeOffLineLocation)) {
                latitude = bdLocation.latitude
                longitude = bdLocation.longitude
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_swipe_recyclerview)
        // Registration lets onEventMainThread receive events; onDestroy undoes it.
        EventBus.getDefault().register(this)

        orderId = intent.getLongExtra(ID, 0)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initActionBar(toolbar)
        findViewById<TextView>(R.id.txtTitle).setText(R.string.current_order)

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)
        swipeRefreshLayout.setOnRefreshListener { presenter.getOrderAddition(orderId) }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.listener = this

        // The first load runs 200 ms after onCreate with the spinner on; onOrderAdditionGot or
        // onOrderAdditionGetFail turns the spinner off again.
        swipeRefreshLayout.postDelayed({
            swipeRefreshLayout.isRefreshing = true
            presenter.getOrderAddition(orderId)
        }, 200)
    }

    override fun onResume() {
        super.onResume()
        // The lateinit service is assigned here, so onPause depends on onResume having run first.
        locationService = MuniuApplication.getInstance().locationService
        locationService.registerListener(locationListener)
        locationService.setLocationOption(locationService.defaultLocationClientOption)
        locationService.start()
    }

    override fun onPause() {
        super.onPause()
        locationService.unregisterListener(locationListener)
        locationService.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun generatePresenter(): OrderAdditionContract.Presenter {
        return OrderAdditionPresenter(this)
    }

    /**
     * Another screen changed an addition record, so the list is reloaded with the spinner shown.
     */
    fun onEventMainThread(event: AdditionRecordUpdatedEvent) {
        swipeRefreshLayout.isRefreshing = true
        presenter.getOrderAddition(orderId)
    }

    ////
    //region OrderAdditionAdapter.OrderAdditionAdapterListener
    ////
    override fun onReadDetail(orderAddition: OrderAddition) {
        startActivity(OrderAdditionDetailActivity.newIntent(this, orderId, orderAddition))
    }

    override fun onBranchClick(orderAddition: OrderAddition) {
        currentBranch = orderAddition
        val btnKey = orderAddition.btnKey
        // Only the load and unload time keys open a dialog; every other key opens the edit screen
        // for that entry.
        when (btnKey) {
            OrderAddition.TIME_LOAD -> showLoadAdditionTimeDialog(ShareUtil.getLoadAdditionTime(this, orderId))
            OrderAddition.TIME_UNLOAD -> showUnloadAdditionTimeDialog(ShareUtil.getUnloadAdditionTime(this, orderId))
            else -> startActivity(OrderAdditionEditActivity.newIntent(this, orderId, orderAddition))
        }
    }
    //endregion

    ////
    //region OrderAdditionContract.View
    ////
    override fun onOrderAdditionGot(orderAdditions: List<OrderAddition>) {
        // The adapter gets its own mutable copy of the presenter's list.
        adapter.items = orderAdditions.toMutableList()
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onOrderAdditionGetFail(msg: String) {
        showToast(msg)
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onAdditionTimeCreated(msg: String, isUnload: Boolean) {
        showToast(msg)
        if (!isUnload) {
            // The tag has to match the one used in showLoadAdditionTimeDialog, or the open dialog
            // is not found and stays on screen.
            val dialog = mFragmentManager.findFragmentByTag("loadAdditionTimeDialog") as? AdditionTimeDialog
            dialog?.dismiss()
            // In this file, the stored start time is removed only after the presenter reports that
            // the time was created.
            ShareUtil.removeLoadAdditionTime(this, orderId)
        } else {
            val dialog = mFragmentManager.findFragmentByTag("unloadAdditionTimeDialog") as? AdditionTimeDialog
            dialog?.dismiss()
            ShareUtil.removeUnloadAdditionTime(this, orderId)
        }
        swipeRefreshLayout.isRefreshing = true
        presenter.getOrderAddition(orderId)
    }
    //endregion

    private fun showLoadAdditionTimeDialog(additionTime: AdditionTime?) {
        this.additionTime = additionTime
        // Any dialog already shown under this tag is removed first, so at most one load dialog is
        // in the fragment manager.
        val old = mFragmentManager.findFragmentByTag("loadAdditionTimeDialog") as? AdditionTimeDialog
        if (old != null) mFragmentManager.beginTransaction().remove(old).commit()
        val dialog = AdditionTimeDialog.newInstance(additionTime, false)
        dialog.listener = this
        dialog.show(mFragmentManager, "loadAdditionTimeDialog")
    }

    private fun showUnloadAdditionTimeDialog(additionTime: AdditionTime?) {
        this.additionTime = additionTime
        val old = mFragmentManager.findFragmentByTag("unloadAdditionTimeDialog") as? AdditionTimeDialog
        if (old != null) mFragmentManager.beginTransaction().remove(old).commit()
        val dialog = AdditionTimeDialog.newInstance(additionTime, true)
        dialog.listener = this
        dialog.show(mFragmentManager, "unloadAdditionTimeDialog")
    }

    ////
    //region AdditionTimeDialog.AdditionTimeDialogListener
    ////
    override fun onTimeAddition(isUnload: Boolean) {
        // The start time is now. It is stored through ShareUtil so that tapping the same entry
        // later reopens the dialog with this start time.
        this.additionTime = AdditionTime(orderId, System.currentTimeMillis())
        if (!isUnload) {
            ShareUtil.addLoadAdditionTime(this, this.additionTime)
            (mFragmentManager.findFragmentByTag("loadAdditionTimeDialog") as? AdditionTimeDialog)?.updateTime(this.additionTime!!)
        } else {
            ShareUtil.addUnloadAdditionTime(this, this.additionTime)
            (mFragmentManager.findFragmentByTag("unloadAdditionTimeDialog") as? AdditionTimeDialog)?.updateTime(this.additionTime!!)
        }
    }

    override fun onEndTimeAddition(isUnload: Boolean, timeDiff: Long) {
        // Without a tapped entry there is no code to send, so nothing happens.
        val currentBranch = currentBranch ?: return
        val details = currentBranch.orderAdditionDetails
        val N = details.size
        // Every detail of the entry gets the same value, the difference as a decimal string; for
        // example, a timeDiff of 5400000 becomes "5400000" in each detail.
        for (i in 0 until N) {
            details[i].value = timeDiff.toString()
        }
        // The remark joins the stored start time with the current time as the end; the start part
        // is null when no start time was set.
        val remark = getString(R.string.start_time_and_end_time, additionTime?.dateStr, TimeUtil.dateToStr(Date()))

        // The coordinates are still 0.0 if no usable location fix has arrived since the activity
        // started.
        presenter.createAdditionTime(orderId,
                currentBranch.code,
                latitude,
                longitude,
                remark, details, isUnload)
    }
    //endregion
}
