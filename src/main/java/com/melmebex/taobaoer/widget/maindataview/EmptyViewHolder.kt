package com.melmebex.taobaoer.widget.maindataview

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The holder of a row that shows a fixed view and binds no data.
 */
class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
