/*
 * Binds the row shown when the cart is empty, offering two buttons whose clicks go to the cart
 * adapter's listener as index 0 (go buy) or 1 (look at collection).
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.jimiws.push.R
import com.calsatro.mall.view.adapter.CartRecyclerAdapter

class CartEmptyViewHolder(itemView: View,private var listener: CartRecyclerAdapter.OnCarListener?) : RecyclerView.ViewHolder(itemView){

    private var goBuyButton: Button? = null
    private var lookCollectionButton: Button? = null
    init {
        initView()
    }

    open fun initView(){
        goBuyButton = itemView.findViewById(R.id.mBtnGoBuy)
        lookCollectionButton = itemView.findViewById(R.id.mBtnLookCollection)
    }

    /**
     * Click handlers are attached only here, so the buttons do nothing until setData runs, and
     * with a null listener their clicks are ignored.
     */
    open fun setData() {
        goBuyButton?.setOnClickListener {
            listener?.onEmptyButtonClick(goBuyButton!!, 0)
        }
        lookCollectionButton?.setOnClickListener {
            listener?.onEmptyButtonClick(lookCollectionButton!!, 1)
        }
    }


}
