/*
 * Shows a list of order addition records, binding each record's name, description and time into a
 * row and showing its images in a grid only when there are any. Assigning a new list redraws the
 * whole list, and taps go out through the optional listener: a row tap reports its position, and a
 * grid tap reports the record's image list and the tapped index.
 */
package com.cyrivel.muniu.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyrivel.muniu.R
import com.cyrivel.muniu.customView.ScrollGridView
import com.cyrivel.muniu.entity.OrderAdditionImage
import com.cyrivel.muniu.entity.OrderAdditionRecord

class OrderAdditionRecordAdapter : RecyclerView.Adapter<RecyclerViewHolder>() {
    var listener: OrderAdditionRecordAdapterListener? = null
    /**
     * Assigning a new list rebinds every row through notifyDataSetChanged.
     */
    var items: List<OrderAdditionRecord> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        return RecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_addition_record, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val record = items[position]
        holder.containerView!!.findViewById<LinearLayout>(R.id.lytRecord).setOnClickListener {
            listener?.onItemClick(position)
        }

        holder.containerView!!.findViewById<TextView>(R.id.txtName).text = record.name
        holder.containerView!!.findViewById<TextView>(R.id.txtDesc).text = record.desc

        // An empty image list hides the grid with GONE so the row takes no space for it; otherwise
        // a fresh grid adapter is built from the record's images on every bind.
        if (record.images.isNotEmpty()) {
            holder.containerView!!.findViewById<ScrollGridView>(R.id.gridView).visibility = View.VISIBLE
            holder.containerView!!.findViewById<ScrollGridView>(R.id.gridView).adapter = OrderAdditionDetailImageAdapter(record.images)

            holder.containerView!!.findViewById<ScrollGridView>(R.id.gridView).setOnItemClickListener { _, _, pos, _ ->
                listener?.onReadRecordImage(record.images, pos)
            }
        } else {
            holder.containerView!!.findViewById<ScrollGridView>(R.id.gridView).visibility = View.GONE
        }

        holder.containerView!!.findViewById<TextView>(R.id.txtTime).text = record.time
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OrderAdditionRecordAdapterListener {
        fun onItemClick(position: Int)
        fun onReadRecordImage(images: List<OrderAdditionImage>, position: Int)
    }
}
