/*
 * Shows a fixed list of strings with one text row each, and passes the position of a tapped row to
 * an optional listener.
 */
package com.cyrivel.muniu.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyrivel.muniu.R

import kotlinx.android.synthetic.main.item_single_choice.*

class AdapterSingleChoice(val items: List<String>) : RecyclerView.Adapter<RecyclerViewHolder>() {
    // Taps are ignored while no listener is set.
    var listener: AdapterSingleChoiceListener? = null
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        return RecyclerViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_single_choice, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        // The click listener is set again on every bind, so a recycled holder reports the position
        // it is bound to now.
        holder.txtItem.setOnClickListener {
            listener?.onItemClick(position)
        }
        holder.txtItem.text = items[position]
    }

    interface AdapterSingleChoiceListener {
        //条目点击事件监听
        fun onItemClick(position: Int)
    }

}
