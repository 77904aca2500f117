/*
 * Shows a form of titled text fields, one per OrderAdditionDetail, and writes every edit straight
 * back into the matching item's value. Each holder adds a single text watcher when created and
 * finds its item through the position stored in the EditText tag at bind time, and isCreated
 * decides whether the fields accept input. getEmptyItem then lets callers find the first field
 * left blank.
 */
package com.cyrivel.muniu.adapter

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cyrivel.muniu.R
import com.cyrivel.muniu.entity.OrderAdditionDetail
import kotlinx.android.extensions.LayoutContainer

class OrderAdditionRecordTextAdapter :
        RecyclerView.Adapter<OrderAdditionRecordTextAdapter.ViewHolder>() {
    var items: List<OrderAdditionDetail> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var isCreated = true

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The tag is set before setText because setText fires the watcher, which must write into
        // this position's item rather than the one the recycled view held before.
        holder.containerView!!.findViewById<EditText>(R.id.editValue).tag = position
        holder.containerView!!.findViewById<EditText>(R.id.editValue).hint = items[position].hint
        holder.containerView!!.findViewById<EditText>(R.id.editValue).setText(items[position].value)
        holder.containerView!!.findViewById<EditText>(R.id.editValue).inputType = items[position].inputType
        holder.containerView!!.findViewById<EditText>(R.id.editValue).isEnabled = isCreated

        holder.containerView!!.findViewById<TextView>(R.id.txtName).text = items[position].title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_addition_record_text, parent, false))
    }

    /**
     * Returns the first item whose value is empty or only whitespace, or null when every value is
     * filled or the list is empty.
     */
    fun getEmptyItem(): OrderAdditionDetail? {
        for (index in 0 until items.size) {
            if (items[index].value.isBlank()) {
                return items[index]
            }
        }
        return null
    }

    inner class ViewHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // Adding the watcher here, once per holder, keeps recycled views from stacking a new
            // watcher on each bind.
            containerView!!.findViewById<EditText>(R.id.editValue).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val editValue = containerView.findViewById<EditText>(R.id.editValue)
                    // The tag holds the bound item position
                    editValue.tag.let {
                        this@OrderAdditionRecordTextAdapter.items[it as Int].value = s.toString()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }
}
