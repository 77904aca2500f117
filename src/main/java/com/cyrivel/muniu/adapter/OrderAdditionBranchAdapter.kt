/*
 * Supplies views for a grid of branch additions, each one a name label whose background and text
 * colour show its state. getView reuses convertView and the CommonViewHolder stored in its tag
 * when one is given, and inflates a new view only when it is not. The isClickable flag is fixed at
 * construction and chooses the style for branches that are not yet completed.
 */
package com.cyrivel.muniu.adapter

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.cyrivel.muniu.R
import com.cyrivel.muniu.entity.OrderAddition

import kotlinx.android.synthetic.main.item_order_addition_branch.*

class OrderAdditionBranchAdapter(var items: List<OrderAddition>, val isClickable: Boolean) : BaseAdapter() {
    override fun getItem(position: Int): Any {
        return items[position]
    }

    // The row position also serves as the item id.
    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = items.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var itemView = convertView

        // The holder is kept in the view's tag, so a recycled view does not need a new holder or
        // new lookups.
        val holder: CommonViewHolder = if (convertView == null) {
            itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_order_addition_branch, null)
            val viewHolder = CommonViewHolder(itemView)
            itemView.tag = viewHolder
            viewHolder
        } else {
            convertView.tag as CommonViewHolder
        }

        val addition = items[position]
        holder.txtBranchName.text = addition.name
        // Completion is checked before clickability, so a completed branch gets the primary-colour
        // style even in a disabled grid. Otherwise clickable grids get the primary text colour,
        // and the rest get the secondary colour state list.
        when {
            addition.isCompleted -> {
                holder.txtBranchName.setBackgroundResource(R.drawable.bg_color_primary_stroke_corner)
                holder.txtBranchName.setTextColor(ContextCompat.getColor(parent!!.context, R.color.colorPrimary))
            }
            isClickable -> {
                holder.txtBranchName.setBackgroundResource(R.drawable.bg_text_color_primary_stroke_corner)
                holder.txtBranchName.setTextColor(ContextCompat.getColor(parent!!.context, R.color.textColorPrimary))
            }
            else -> {
                holder.txtBranchName.setBackgroundResource(R.drawable.bg_text_color_secondary_stroke_corner)
                holder.txtBranchName.setTextColor(ContextCompat.getColorStateList(parent!!.context, R.color.textColorSecondary))
            }
        }
        // This is non-null because either convertView was passed in or a view was just inflated.
        return itemView!!
    }
}
