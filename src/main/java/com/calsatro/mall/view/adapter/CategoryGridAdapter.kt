/*
 * Drawer grid adapter that binds each third-level category's name and picture into a reused or
 * newly inflated cell, and on tap opens the category goods screen with the item's id as gc_id and
 * its name as title.
 */
package com.calsatro.mall.view.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calsatro.mall.controller.activity.GoodsCategoryListActivity
import com.calsatro.mall.model.entity.MallCategoryEntity
import com.calsatro.mall.util.ImageUtils
import com.jimiws.push.R

/**
 * The grid of third-level categories in the drawer: a picture and a name each; a tap opens the
 * goods of that category.
 */
class CategoryGridAdapter(private val context: Context, private val items: List<MallCategoryEntity.Item>) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is reused when given, so every field and the click listener below are set
        // again on each call.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_mall_category_grid_item, parent, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.mTvName).text = item.name
        ImageUtils.loadImage(context, item.imgUrl, view.findViewById<ImageView>(R.id.mIvImage))
        // Replaced on each bind so a recycled cell opens the category it now shows, not the one it
        // showed before.
        view.setOnClickListener {
            context.startActivity(Intent(context, GoodsCategoryListActivity::class.java)
                    .putExtra("gc_id", item.id).putExtra("title", item.name))
        }
        return view
    }
}
