/*
 * Backs a grid with a fixed list of OrderAdditionImage, where a position indexes the list directly
 * and also serves as the item id.
 */
package com.cyrivel.muniu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.cyrivel.muniu.GlideApp
import com.cyrivel.muniu.R
import com.cyrivel.muniu.entity.OrderAdditionImage

/**
 * Read-only image grid of one addition record; each cell shows one image.
 */
class OrderAdditionDetailImageAdapter(private val items: List<OrderAdditionImage>) : BaseAdapter() {
    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = items.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A given convertView is reused. Otherwise the cell layout is inflated, which needs a
        // non-null parent for its context and a layout whose root is an ImageView, or the cast
        // fails.
        val imageView = convertView as ImageView?
                ?: LayoutInflater.from(parent!!.context).inflate(R.layout.item_order_addition_detail_image, parent, false) as ImageView
        // Glide loads the image's imageUrl into the cell on every bind.
        GlideApp.with(imageView.context).load(items[position].imageUrl).into(imageView)
        return imageView
    }
}
