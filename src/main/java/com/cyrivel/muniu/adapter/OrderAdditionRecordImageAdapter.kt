/*
 * Manages an editable image list shown as fixed-height cells plus one trailing upload cell. Image
 * cells show a delete button unless the image is initial, and the trailing cell only calls
 * uploadImage on the listener. Adding and deleting change items in place and send fine-grained
 * notifications so shifted cells rebind with their new positions.
 */
package com.cyrivel.muniu.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cyrivel.muniu.GlideApp
import com.cyrivel.muniu.R
import com.cyrivel.muniu.entity.OrderAdditionImage

class OrderAdditionRecordImageAdapter(private val mItemWidth: Int) :
        RecyclerView.Adapter<RecyclerViewHolder>() {
    var listener: OrderAdditionRecordImageAdapterListener? = null
    var items: MutableList<OrderAdditionImage> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        holder.containerView!!.findViewById<RelativeLayout>(R.id.lytCamera).layoutParams.height = mItemWidth
        holder.containerView!!.findViewById<ImageView>(R.id.imgRecord).layoutParams.height = mItemWidth

        // With 2 images the count is 3: positions 0 and 1 take this branch, and position 2 falls
        // to the upload branch.
        if (position in 0 until items.size) {
            val image = items[position]
            holder.containerView!!.findViewById<ImageView>(R.id.imgRecord).visibility = View.VISIBLE
            holder.containerView?.apply {
                GlideApp.with(context).load(image.imageUrl).into(findViewById<ImageView>(R.id.imgRecord))
            }
            holder.containerView!!.findViewById<ImageView>(R.id.imgDelete).visibility = if (image.isInitial) View.GONE else View.VISIBLE
            holder.containerView!!.findViewById<ImageView>(R.id.imgDelete).setOnClickListener {
                items.removeAt(position)
                notifyItemRemoved(position)
                // The click listeners capture the position at bind time, so the cells after the
                // removed one are rebound to pick up their new index; with 4 images, deleting
                // position 1 leaves 3 and rebinds positions 1 and 2.
                notifyItemRangeChanged(position, items.size - position)
            }

            holder.containerView!!.findViewById<RelativeLayout>(R.id.lytImage).setOnClickListener {
                listener?.readImage(items, position)
            }
        } else {
            holder.containerView!!.findViewById<ImageView>(R.id.imgDelete).visibility = View.GONE
            holder.containerView!!.findViewById<ImageView>(R.id.imgRecord).visibility = View.GONE
            holder.containerView!!.findViewById<RelativeLayout>(R.id.lytImage).setOnClickListener {
                listener?.uploadImage()
            }
        }
    }

    // The extra last slot is the upload button
    override fun getItemCount() = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        return RecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_addition_record_image, parent, false))
    }

    fun addImageItem(url: String) {
        val image = OrderAdditionImage(url, false)
        val size = items.size
        items.add(image)
        // size is the new image's index: with 2 images it lands at 2, the upload cell shifts to 3,
        // and the former last image at 1 is rebound.
        notifyItemInserted(size)
        notifyItemChanged(size - 1)
    }

    fun getItemsAdded(): List<OrderAdditionImage> {
        return items.filter { !it.isInitial }
    }

    interface OrderAdditionRecordImageAdapterListener {
        fun uploadImage()
        fun readImage(items: List<OrderAdditionImage>, position: Int)
    }
}
