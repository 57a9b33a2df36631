/*
 * Shows a two-pane category browser: a left list of first-level categories and a right list whose
 * rows each show a second-level category with a grid of third-level entries. initData sends the
 * request through the presenter. onSuc fills superTypeDatas, attaches the left adapter and selects
 * index 0, which builds a right-pane adapter for that entry's children. Checking a left radio
 * button goes through selectItem, which updates mCurrSelectIndex and mCateId. Tapping a grid tile
 * opens GoodsListActivity with a params map built from mCateId and the tile's name. The root
 * layout stays invisible until the first successful response.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.SuperCateBean
import com.melmebex.taobaoer.bean.SuperCateBean.FirstCateBean
import com.melmebex.taobaoer.bean.SuperCateBean.SecondCateBean
import com.melmebex.taobaoer.bean.SuperCateBean.ThirdCateBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.GridViewForScrollView
import java.io.Serializable

class SuperCateActivity : BaseActivity<PPXPresenter>() {
    private var listLeft: ListView? = null
    private var listMain: ListView? = null
    private var factory: LayoutInflater? = null
    private var leftAdpter: MyLeftAdpter? = null
    private var main: LinearLayout? = null
    /**
     * Id of the selected first-level category, set in selectItem and read by onItemClick to build
     * the goods-list request.
     */
    private var mCateId: String? = null
    /**
     * Position of the highlighted left row; getView compares each row against it to decide the
     * checked button and the visible underline.
     */
    private var mCurrSelectIndex = 0
    /**
     * Created in bindView, so every adapter and onSuc depend on bindView having run first; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var superTypeDatas: MutableList<FirstCateBean>
    override fun getContentLayout() = R.layout.activity_supercates
    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        setNavType("back", "超级分类", null)
        factory = LayoutInflater.from(this)
        superTypeDatas = ArrayList<FirstCateBean>()
        initList()
    }

    override fun onSuc(baseBean: BaseBean?) {
        super.onSuc(baseBean)
        // Only a successful SuperCateBean response reveals the layout and loads data; other bean
        // types leave the screen hidden.
        if (baseBean?.isResponseSuccess!! && baseBean is SuperCateBean) {
            main?.visibility = View.VISIBLE
            val cateBeanList = baseBean.d?.l
            if (cateBeanList != null && cateBeanList.size > 0) {
                // Entries are appended to whatever the list already holds; a null or empty result
                // adds nothing.
                superTypeDatas!!.addAll(cateBeanList)
            }
            // The adapter is attached only once data exists; with an empty list, selectItem(0)
            // fails its range check and the right pane gets no adapter.
            listLeft?.adapter = leftAdpter
            leftAdpter?.selectItem(0)
        }
    }

    private fun initList() {
        main = findViewById<View>(R.id.list) as LinearLayout
        // Kept invisible so empty panes are not shown while the request is pending.
        main?.visibility = View.INVISIBLE
        listLeft = findViewById<View>(R.id.leftlist) as ListView
        listMain = findViewById<View>(R.id.mainlist) as ListView
        leftAdpter = MyLeftAdpter()
    }

    override fun initData() {
        super.initData()
        val map: MutableMap<String, Any?> = HashMap()
        map["a"] = 1
        presenter?.requestSuperCates(getRequestJson(this, map))
    }

    inner class MyLeftAdpter : BaseAdapter(), CompoundButton.OnCheckedChangeListener {
        /**
         * Out-of-range indices are ignored; with 5 entries, index 5 does nothing. Otherwise the
         * redraw leaves only the new row checked, and the right list gets a fresh MyMainAdpter
         * over that entry's children.
         */
        fun selectItem(index: Int) {
            if (index >= 0 && index < superTypeDatas!!.size) {
                mCurrSelectIndex = index
                notifyDataSetChanged()
                mCateId = superTypeDatas!![mCurrSelectIndex].id
                listMain?.adapter = MyMainAdpter(superTypeDatas!![mCurrSelectIndex].other)
            }
        }

        override fun getCount(): Int {
            return superTypeDatas!!.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var holder: ViewHolderLeft? = null
            if (convertView == null) {
                convertView = factory?.inflate(R.layout.view_item_cjflmenu, null)
                holder = ViewHolderLeft()
                holder.line = convertView?.findViewById<View>(R.id.line)
                holder.checkBox = convertView?.findViewById<View>(R.id.item_name) as RadioButton
                convertView?.tag = holder
                // The listener is attached once per inflated view and stays with it when the view
                // is recycled.
                holder.checkBox?.setOnCheckedChangeListener(this)
            } else {
                holder = convertView.tag as ViewHolderLeft
            }
            holder.checkBox?.text = superTypeDatas!![position].name
            // the button's tag holds its row position for onCheckedChanged
            holder.checkBox?.tag = position.toString()
            // Setting isChecked here fires onCheckedChanged. For the selected row the index
            // already equals mCurrSelectIndex, so the guard there stops selectItem from being
            // re-entered.
            if (mCurrSelectIndex == position) {
                holder.checkBox?.isChecked = true
                holder.line?.visibility = View.VISIBLE
            } else {
                holder.checkBox?.isChecked = false
                holder.line?.visibility = View.INVISIBLE
            }
            return convertView!!
        }

        /**
         * Example: with row 0 selected, tapping row 3 gives tag "3", so index is 3. Because 3 !=
         * 0, selectItem(3) runs and the redraw unchecks row 0. Unchecked events are ignored.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                val index = (buttonView.tag as String).toInt()
                if (mCurrSelectIndex != index) {
                    selectItem(index)
                }
            }
        }
    }

    inner class MyMainAdpter(private val datas: List<SecondCateBean>?) : BaseAdapter(),
        AdapterView.OnItemClickListener {
        override fun getCount(): Int {
            // A null children list yields zero rows.
            return if (datas == null) 0 else datas!!.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var holder: ViewHolderMain? = null
            if (convertView == null) {
                convertView = factory?.inflate(R.layout.view_item_cjflmain, null)
                holder = ViewHolderMain()
                holder.title = convertView?.findViewById<View>(R.id.typetitle) as TextView
                holder.gf = convertView?.findViewById<View>(R.id.gridView) as GridViewForScrollView
                convertView?.tag = holder
                // This one adapter serves as the click listener for every grid; the grid's tag
                // tells onItemClick which row was tapped.
                holder.gf?.onItemClickListener = this
            } else {
                holder = convertView.tag as ViewHolderMain
            }
            holder.title?.text = datas!![position].name
            val list = datas!![position].other
            // A new grid adapter is built on every bind, so a recycled row always shows the
            // children of its current position.
            val gadapter = MyGridAdapter(list)
            holder.gf?.adapter = gadapter
            // the grid's tag holds the row of its second-level category for onItemClick
            holder.gf?.tag = position.toString()
            return convertView!!
        }

        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // Example: tile 2 in row 1 reads tag "1", then datas[1].other[2]. That tile's name
            // becomes both the intent title and the search parameter.
            val gridposition = (parent.tag as String).toInt()
            val list = datas!![gridposition].other
            val innerdata = list?.get(position)
            val title = innerdata?.name
            val params: MutableMap<String, Any?> = HashMap()
            val intent = Intent(this@SuperCateActivity, GoodsListActivity::class.java)
            if (title != null) {
                intent.putExtra("title", title)
            }
            params["a"] = 6
            // toInt throws NumberFormatException if the selected id is not numeric.
            if (mCateId != null) params["cateId"] = mCateId!!.toInt()
            if (title != null) {
                params["search"] = title
            }
            // HashMap implements Serializable, so the cast succeeds and the whole map travels as
            // one extra.
            intent.putExtra("requestParams", params as Serializable)
            startActivity(intent)
        }
    }

    inner class MyGridAdapter(internal var mDatas: List<ThirdCateBean>?) : BaseAdapter() {
        override fun getCount(): Int {
            return if (mDatas == null) 0 else mDatas!!.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var holder: ViewHolderMainTile? = null
            if (convertView == null) {
                val inflater = factory
                convertView = inflater?.inflate(R.layout.view_item_cjflmaintile, null)
                holder = ViewHolderMainTile()
                holder.img = convertView?.findViewById<View>(R.id.icon) as ImageView
                holder.name = convertView?.findViewById<View>(R.id.name) as TextView
                convertView?.tag = holder
            } else {
                holder = convertView.tag as ViewHolderMainTile
            }
            val mList = mDatas!!
            // An image load is issued only for a non-empty URL; fit() scales the image to the
            // ImageView's measured size.
            if (!TextUtils.isEmpty(mList[position].cateimg)) {
                Picasso.with(this@SuperCateActivity).load(
                    mList[position].cateimg
                ).fit().into(holder.img)
            }
            holder.name?.text = mList[position].name
            return convertView!!
        }

    }

    /**
     * Caches the row's child views in its tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolderMain {
        var title: TextView? = null
        var gf: GridViewForScrollView? = null
    }

    class ViewHolderMainTile {
        var img: ImageView? = null
        var name: TextView? = null
    }

    class ViewHolderLeft {
        var checkBox: RadioButton? = null
        var line: View? = null
    }

}
