/*
 * Shows home-page menu items as a grid of icons and names, and opens a goods list or the category
 * screen on tap. setData stores the MenuBean and installs a MyGridAdapter over its item list.
 * getView binds each cell and attaches the shared clickEvent listener. A cell's position travels
 * through its image view's tag, and clickEvent uses it to index the same list in mMenuBean.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.MenuBean
import com.melmebex.taobaoer.ui.activity.GoodsListActivity
import com.melmebex.taobaoer.ui.activity.SuperCateActivity
import com.melmebex.taobaoer.ui.adapter.MyBaseAdapter
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.UmengUtil
import com.melmebex.taobaoer.widget.MyGridView
import java.util.HashMap

/**
 * 首页中的菜单
 */
class MenuViewHolder : RecyclerView.ViewHolder {
    var mMenuBean: MenuBean? = null//首页中的菜单栏
    var mGridView: MyGridView? = null

    constructor(itemView: View) : super(itemView) {
        initView()
    }

    fun initView() {
        mGridView = itemView.findViewById(R.id.gvMenu)
    }

    fun setData(data: BaseMainBean?) {
        if (data is MenuBean) {
            this.mMenuBean = data
            // itemsPerLine must be present; the !! throws a NullPointerException when the bean has
            // no s or no itemsPerLine.
            mGridView?.numColumns = mMenuBean?.s?.itemsPerLine!!
            var gridAdapter = MyGridAdapter(itemView.context, mMenuBean?.d)
            mGridView?.adapter = gridAdapter
        }
    }

    inner class MyGridAdapter : MyBaseAdapter {
        constructor(ctx: Context?, list: List<MenuBean.D>?) : super(ctx, list)

        override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View {
            var convertView = convertView
            var holder: ViewHolder? = null
            if (convertView == null) {
                convertView = LayoutInflater.from(context)?.inflate(R.layout.item_view_menu, null)
                holder = ViewHolder()
                // The freshly inflated cell has no parent yet, so rootView is the cell itself, and
                // clickEvent later reads the holder back from that view's tag.
                holder.rootView = convertView?.rootView
                holder.rootView?.setOnClickListener(clickEvent)
                holder.img = convertView?.findViewById(R.id.ivMenu)
                holder.menuName = convertView?.findViewById(R.id.tvMenuName)
                convertView?.tag = holder
            } else holder = convertView?.tag as ViewHolder
            // The position is rewritten on every call because recycled cells still carry the tag
            // of the item they showed before.
            holder.img?.tag = i
            val bean = getItem(i) as MenuBean.D
            if (!TextUtils.isEmpty(bean.cateimg)) {
                Picasso.with(context).load(bean.cateimg).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(holder.img)
            }
            holder.menuName?.text = bean.name
            return convertView!!
        }

        inner class ViewHolder {
            var img: ImageView? = null//类目的图片
            var menuName: TextView? = null//类目的名字
            var rootView: View? = null
        }
    }

    var clickEvent: View.OnClickListener = View.OnClickListener { v ->
        if (v?.id == R.id.rootView) {
            val holder = v?.tag as MyGridAdapter.ViewHolder
            val position = Integer.parseInt(holder.img?.tag.toString())
            val menuItem = mMenuBean?.d?.get(position)
            if (menuItem != null) {
                val map: HashMap<String, String> = HashMap()
                // The analytics event is always sent, and its tags entry is included only when the
                // item has a name.
                if (!StringUtil.isEmpty(menuItem.name)) map.put("tags", "" + menuItem.name)
                UmengUtil.onEvent(itemView.context, "click_category", map)
                val id = menuItem.id
                // An item named exactly 更多 opens SuperCateActivity with no extras. Every other
                // item opens GoodsListActivity with its name as the title and a parameter map.
                if ("更多" == menuItem.name) {
                    val intent = Intent(itemView.context, SuperCateActivity::class.java)
                    itemView.context.startActivity(intent)
                } else {
                    val params = HashMap<String, Any>()
                    val intent = Intent(itemView.context, GoodsListActivity::class.java)
                    intent.putExtra("title", menuItem.name)
                    params.put("a", 2)
                    // A non-null id that is not a decimal integer makes parseInt throw
                    // NumberFormatException, so no activity is started.
                    if (id != null) params.put("cateId", Integer.parseInt(id))
                    intent.putExtra("requestParams", params)
                    itemView.context.startActivity(intent)
                }
            }
        }
    }
}
