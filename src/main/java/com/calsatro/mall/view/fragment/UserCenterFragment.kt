package com.calsatro.mall.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calsatro.mall.controller.activity.AddressManagerActivity
import com.calsatro.mall.controller.activity.CollectListActivity
import com.calsatro.mall.controller.activity.CouponListActivity
import com.calsatro.mall.controller.activity.OrderListActivity
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.UserBean
import com.melmebex.taobaoer.ui.activity.FansListActivity
import com.melmebex.taobaoer.ui.activity.UserInfoActivity
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.squareup.picasso.Picasso

/**
 * The user tab: who is logged in, with the entries to the user's orders, coupons, favourites,
 * addresses and fans. A logged-out user is sent to the login screen from any entry.
 */
class UserCenterFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_user_center, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (id in intArrayOf(R.id.mLayoutUserHeader, R.id.mTvMyOrder, R.id.mTvMyCoupon, R.id.mTvMyCollect,
                R.id.mTvMyAddress, R.id.mTvMyFans)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        refreshUnReadCount()
    }

    /** In view (first, back from another screen, or switched to): the stored user, who may have changed or logged out. */
    override fun onResume() {
        super.onResume()
        if (!isHidden) showStoredUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) showStoredUser()
    }

    private fun showStoredUser() {
        setUserInfo(SharePrenerceUtil.getUserData(activity, "userData"))
        refreshMenu()
    }

    /** Shows the user's avatar, name and level; a logged-out user sees the login prompt. */
    fun setUserInfo(bean: UserBean?) {
        val root = view ?: return
        val user = if (SharePrenerceUtil.getBolData(activity, "isLogin")) bean?.d else null
        val name = root.findViewById<TextView>(R.id.mTvUserName)
        val level = root.findViewById<TextView>(R.id.mTvUserLevel)
        val avatar = root.findViewById<ImageView>(R.id.mIvUserAvatar)
        if (user == null) {
            name.text = "登录/注册"
            level.visibility = View.GONE
            avatar.setImageResource(R.mipmap.img_default_contract)
        } else {
            name.text = if (!user.name.isNullOrEmpty()) user.name else user.nickName
            level.visibility = View.VISIBLE
            level.text = user.level?.levelName ?: ""
            if (!user.avatar.isNullOrEmpty()) {
                Picasso.with(activity).load(user.avatar).placeholder(R.mipmap.img_default_contract).into(avatar)
            }
        }
    }

    /** The coupon entry shows only for users whom the server lets see coupons. */
    fun refreshMenu() {
        val root = view ?: return
        val showCoupon = SharePrenerceUtil.getIntData(activity, "showCoupon") == 1
                && SharePrenerceUtil.getBolData(activity, "isLogin")
        root.findViewById<View>(R.id.mTvMyCoupon).visibility = if (showCoupon) View.VISIBLE else View.GONE
    }

    /** The badge of unread messages on the header. */
    fun refreshUnReadCount() {
        val root = view ?: return
        val count = SharePrenerceUtil.getIntData(activity, "unReadCount")
        val badge = root.findViewById<TextView>(R.id.mTvUnReadCount)
        badge.text = if (count > 99) "99+" else count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        if (!SharePrenerceUtil.getBolData(activity, "isLogin")) {
            Common.toLogin(activity)
            return
        }
        val target = when (v.id) {
            R.id.mLayoutUserHeader -> UserInfoActivity::class.java
            R.id.mTvMyOrder -> OrderListActivity::class.java
            R.id.mTvMyCoupon -> CouponListActivity::class.java
            R.id.mTvMyCollect -> CollectListActivity::class.java
            R.id.mTvMyAddress -> AddressManagerActivity::class.java
            R.id.mTvMyFans -> FansListActivity::class.java
            else -> return
        }
        startActivity(Intent(activity, target))
    }

    companion object {
        fun newInstance(): UserCenterFragment = UserCenterFragment()
    }
}
