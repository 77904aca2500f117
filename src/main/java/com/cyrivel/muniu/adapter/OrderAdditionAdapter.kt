/*
 * Lists order additions, each row showing a name and a grid of its branch additions drawn by
 * OrderAdditionBranchAdapter. A tap on the row goes to onReadDetail. Branch taps go to
 * onBranchClick only when the addition is clickable.
 */
package com.cyrivel.muniu.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyrivel.muniu.R
import com.cyrivel.muniu.entity.OrderAddition

import kotlinx.android.synthetic.main.item_order_addition.*

class OrderAdditionAdapter : RecyclerView.Adapter<RecyclerViewHolder>() {
    var listener: OrderAdditionAdapterListener? = null
    // Assigning a new list redraws every row, but changing the current list in place sends no
    // notification.
    var items: MutableList<OrderAddition> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()

        }
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        return RecyclerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_order_addition, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val orderAddition = items[position]
        holder.lytAddition.setOnClickListener {
            listener?.onReadDetail(orderAddition)
        }
        holder.txtName.text = items[position].name
        // A clickable addition gets an enabled grid that passes on the branch at the tapped index.
        // Otherwise the grid is disabled and its listener is cleared, so a recycled holder keeps
        // no listener from an earlier bind.
        if (orderAddition.isClickable) {
            holder.gridView.adapter = OrderAdditionBranchAdapter(items[position].additionBranch, true)
            holder.gridView.isEnabled = true
            holder.gridView.setOnItemClickListener { _, _, i, _ ->
                listener?.onBranchClick(orderAddition.additionBranch[i])
            }
        } else {
            // The false flag makes the branch adapter use the secondary style for branches that
            // are not completed.
            holder.gridView.adapter = OrderAdditionBranchAdapter(items[position].additionBranch, false)
            holder.gridView.isEnabled = false
            holder.gridView.onItemClickListener = null
        }

    }

    interface OrderAdditionAdapterListener {
        fun onReadDetail(orderAddition: OrderAddition)

        fun onBranchClick(orderAddition: OrderAddition)
    }
}
