/*
 * Wraps an item view so that synthetic view lookups work on it.
 */
package com.cyrivel.muniu.adapter

import android.view.View

import kotlinx.android.extensions.LayoutContainer

class CommonViewHolder(override val containerView: View) : LayoutContainer
