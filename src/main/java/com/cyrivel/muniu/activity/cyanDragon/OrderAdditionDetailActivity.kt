/*
 * Shows the records of one order addition, loaded through the presenter on a short delay after
 * creation, on pull-to-refresh and whenever an AdditionRecordUpdatedEvent arrives on the event
 * bus. onCreate reads the order id and the OrderAddition from the intent extras, and every load
 * passes orderId and the addition's code to presenter.getOrderAdditionRecord. The presenter
 * answers through onOrderAdditionRecordGot or onOrderAdditionRecordGetFail, and both stop the
 * refresh spinner. Tapping a record opens the edit screen with that record, and tapping an image
 * shows it in a dialog.
 */
package com.cyrivel.muniu.activity.cyanDragon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.cyrivel.muniu.R
import com.cyrivel.muniu.activity.BaseActivity
import com.cyrivel.muniu.adapter.OrderAdditionRecordAdapter
import com.cyrivel.muniu.contract.OrderAdditionDetailContract
import com.cyrivel.muniu.entity.OrderAddition
import com.cyrivel.muniu.entity.OrderAdditionImage
import com.cyrivel.muniu.entity.OrderAdditionRecord
import com.cyrivel.muniu.event.AdditionRecordUpdatedEvent
import com.cyrivel.muniu.presenter.OrderAdditionDetailPresenter
import com.cyrivel.muniu.recyclerview.DividerGridItemDecoration

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.layout_swipe_recyclerview.*

class OrderAdditionDetailActivity
    : BaseActivity<OrderAdditionDetailContract.Presenter>(), OrderAdditionDetailContract.View, OrderAdditionRecordAdapter.OrderAdditionRecordAdapterListener {

    // Stays 0 when the intent has no order id extra.
    private var orderId = 0L
    // Set from the ADDITION extra in onCreate, before the refresh listener, the delayed load or
    // any event can read its code.
    private lateinit var orderAddition: OrderAddition
    private val adapter = OrderAdditionRecordAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_swipe_recyclerview)
        EventBus.getDefault().register(this)

        orderId = intent.getLongExtra(OrderAdditionActivity.ID, 0)
        orderAddition = intent.getParcelableExtra(ADDITION)
        initActionBar(toolbar)
        txtTitle.text = orderAddition.name
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary)
        // A pull reloads the whole list, and the spinner is turned off again in the success and
        // failure callbacks.
        swipeRefreshLayout.setOnRefreshListener { presenter.getOrderAdditionRecord(orderId, orderAddition.code) }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerGridItemDecoration(this, R.drawable.divider_1h_color))
        recyclerView.adapter = adapter
        // The activity receives record clicks and image clicks through this listener.
        adapter.listener = this
        //给SwipeRefreshLayout加延时刷新
        swipeRefreshLayout.postDelayed({
            // Setting isRefreshing from code shows the spinner but does not fire the refresh
            // listener, so the load is requested explicitly on the next line.
            swipeRefreshLayout.isRefreshing = true
            presenter.getOrderAdditionRecord(orderId, orderAddition.code)
        }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so the bus no longer delivers events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun generatePresenter(): OrderAdditionDetailContract.Presenter = OrderAdditionDetailPresenter(this)


    // EventBus finds this handler by its name and calls it on the main thread, so it can touch the
    // views directly to show the spinner and reload.
    fun onEventMainThread(event: AdditionRecordUpdatedEvent) {
        swipeRefreshLayout.isRefreshing = true
        presenter.getOrderAdditionRecord(orderId, orderAddition.code)
    }

    override fun onItemClick(position: Int) {
        // position indexes adapter.items, which is the list last delivered to
        // onOrderAdditionRecordGot.
        startActivity(OrderAdditionEditActivity.newIntent(this, orderId, adapter.items[position]))
    }

    override fun onReadRecordImage(images: List<OrderAdditionImage>, position: Int) {
        // Shows only the tapped image's URL, with an empty title.
        showImageDialog("", images[position].imageUrl)
    }

    override fun onOrderAdditionRecordGot(orderAdditionRecords: List<OrderAdditionRecord>) {
        swipeRefreshLayout.isRefreshing = false
        adapter.items = orderAdditionRecords
    }

    override fun onOrderAdditionRecordGetFail(msg: String) {
        showToast(msg)
        swipeRefreshLayout.isRefreshing = false
    }

    companion object {
        /**
         * The extra keys that newIntent writes. ADDITION is the key onCreate reads back.
         */
        val ID = "orderId"
        val ADDITION = "addition"
        /**
         * Builds the intent this activity expects, with the order id as a long extra and the
         * OrderAddition as a Parcelable extra.
         */
        fun newIntent(context: Context, orderId: Long, orderAddition: OrderAddition)
                : Intent {
            val intent = Intent(context, OrderAdditionDetailActivity::class.java)
            intent.putExtra(ID, orderId)
            intent.putExtra(ADDITION, orderAddition)
            return intent
        }
    }
}
