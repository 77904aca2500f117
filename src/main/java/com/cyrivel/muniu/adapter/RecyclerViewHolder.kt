/*
 * Generic holder exposing the inflated row as its LayoutContainer; the record and image adapters
 * share it.
 */
package com.cyrivel.muniu.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.extensions.LayoutContainer

class RecyclerViewHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView), LayoutContainer
