/*
 * Shows a list of coupon vouchers as a bottom panel that slides up over a fading backdrop, and
 * removes itself once the panel has slid back down. The voucher list comes from the "couponList"
 * argument in onAttach. It is marked and bound to a two-column staggered grid in initUI, which
 * then starts the show animation. restore, resetList and notifyItemChanged change the `use` flags
 * of that same shared list and refresh the grid, and the host receives item clicks through the
 * listener. Closing runs hide, whose end callback commits the fragment's removal.
 */
package com.calsatro.mall.view.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.soquick.utils.ToastUtils
import com.jimiws.push.R
import com.calsatro.mall.model.entity.VoucherEntity
import com.calsatro.mall.view.adapter.CouponRecyclerAdapter
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import java.util.ArrayList
import java.util.HashMap

/**
 * 红包优惠券列表
 */
class OrderCouponListFragment : Fragment() {
    /**
     * Shared with the adapter through replaceList, so changes to `use` made here appear in the
     * grid after a refresh.
     */
    private var list: ArrayList<VoucherEntity>? = ArrayList()
    /**
     * Read only once, when initUI builds the adapter, so it must be set before onActivityCreated
     * to reach the grid.
     */
    private var listener: CouponRecyclerAdapter.OnItemViewClickListener? = null
    private var adapter: CouponRecyclerAdapter? = null
    /**
     * 根据ID缓存控件
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws if the fragment has no arguments or the "couponList" entry is not an ArrayList. A
        // missing key gives a null list, which the later null checks skip.
        val data = (arguments as Bundle).getSerializable("couponList") as ArrayList<VoucherEntity>
        list = data
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without a parent, so the root's layout params from XML are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_order_coupon_list, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

     /**
      * Runs after the view exists, because every lookup goes through `view`. It ends by starting
      * the show animation.
      */
     private fun initUI() {
        view?.findViewById<View>(R.id.mEmptyView)?.setOnClickListener(ViewClickListener())
        view?.findViewById<Button>(R.id.mBtnClose)?.setOnClickListener(ViewClickListener())
        //初始化ViewModel
        if (list != null && list!!.isNotEmpty()) {
            // Each voucher gets viewModel 2 before the adapter receives the list.
            for (i in 0 until list!!.size) {
                list!![i].viewModel = 2
            }
        }
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.isNestedScrollingEnabled = false
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not moved between spans
        // to fill gaps.
        layoutManager.setGapStrategy(0)
        // Unlike the other lookups, this one throws if the view or the recycler view is missing.
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)!!.layoutManager = layoutManager
        //拼成瀑布流
        adapter = CouponRecyclerAdapter(listener)
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.adapter = adapter
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.showNoItem()
        adapter?.replaceList(list)
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.showContent()
        // The backdrop starts hidden. The show animation's start callback makes it visible again.
        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.GONE
        showFragment()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Replays the slide-in on the current view. It does not rebuild the list.
     */
    fun show() {
        showFragment()
    }

    /**
     * 恢复数据
     */
    fun restore(voucherId: String) {
        if (list != null && list!!.isNotEmpty()) {
            for (i in 0 until list!!.size) {
                val entity = list!![i]
                // Every voucher except the matching one is deselected. The matching one is
                // selected again. On a null or empty list nothing is refreshed.
                if (entity.voucher_id != voucherId) {
                    //取消选择
                    entity.use = false
                } else {
                    entity.use = true
                }
            }
            // Refreshes the whole grid, not just the two items whose flag changed.
            view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 重置data
     */
    fun resetList(item: VoucherEntity) {
        // Compares with equals, so every entry equal to `item` keeps its flag and all others are
        // cleared. `item` itself is not set, and nothing is redrawn until notifyItemChanged is
        // called.
        if (list != null && list!!.isNotEmpty()) {
            for (i in 0 until list!!.size) {
                if (list!![i] != item) {
                    //取消选择
                    list!![i].use = false
                }
            }
        }
    }

    /**
     * `position` is ignored. The whole data set is refreshed.
     */
    fun notifyItemChanged(position: Int) {
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.adapter?.notifyDataSetChanged()
    }

    fun hideFragment() {
        hide()
        // The removal is queued when the exit animation ends.
    }

    private fun removeFragment() {
        // Does nothing if the fragment is detached. Allowing state loss lets the removal commit
        // from an animation callback even after the activity has saved its state.
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.remove(this)
        transaction?.commitAllowingStateLoss()
    }

    fun setOnRecycleViewItemClickListener(listener: CouponRecyclerAdapter.OnItemViewClickListener) {
        this.listener = listener
    }

    /**
     * 显示弹出层
     */
    private fun showFragment() {
        // Any running show or hide animation is cancelled first, so the new one starts from a
        // clean state.
        view?.findViewById<LinearLayout>(R.id.mBottomView)?.clearAnimation()
        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.clearAnimation()
        // The slide distance is the panel's measured height. If the panel has not been measured,
        // measureView is called before that height is read.
        if (view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight == 0) {
            ToastUtils.measureView(view?.findViewById<LinearLayout>(R.id.mBottomView))
        }
        if (Build.VERSION.SDK_INT >= 14) {
            //在API>=14是的版本中使用
            val animator = ObjectAnimator.ofFloat<View>(view?.findViewById<LinearLayout>(R.id.mBottomView), View.TRANSLATION_Y, view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight?.toFloat()!!, 0f)
            animator.addListener(MenuAnimListener(0))
            animator.start()
            //背景弹出动画
            ObjectAnimator.ofFloat<View>(view?.findViewById<RelativeLayout>(R.id.mDialogView), View.ALPHA, 0f, 1f).start()
        } else {
            // Both views stay invisible until the tween actually starts, so the panel does not
            // flash at its final place. fillAfter keeps the end frame after 300 ms.
            view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.INVISIBLE
            view?.findViewById<LinearLayout>(R.id.mBottomView)?.visibility = View.INVISIBLE
            val bottomViewAnimator = TranslateAnimation(0f, 0f, view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight!!.toFloat(), 0f)
            bottomViewAnimator.fillAfter = true
            bottomViewAnimator.duration = 300
            bottomViewAnimator.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.mBottomView)?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                    view?.findViewById<LinearLayout>(R.id.mBottomView)?.clearAnimation()
                    view?.findViewById<RelativeLayout>(R.id.mDialogView)?.clearAnimation()
                    view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.mBottomView)?.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            //背景弹出动画
            val alphaAnim = AlphaAnimation(0f, 1f)
            alphaAnim.fillAfter = true
            alphaAnim.duration = 300
            //使用动画
            view?.findViewById<LinearLayout>(R.id.mBottomView)?.startAnimation(bottomViewAnimator)
            view?.findViewById<RelativeLayout>(R.id.mDialogView)?.startAnimation(alphaAnim)
        }
    }

    /**
     * Mirrors showFragment, animating from zero to the panel height and fading the backdrop from 1
     * to 0.
     */
    private fun hide() {
        view?.findViewById<LinearLayout>(R.id.mBottomView)?.clearAnimation()
        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.clearAnimation()
        if (view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight == 0) {
            ToastUtils.measureView(view?.findViewById<LinearLayout>(R.id.mBottomView))
        }
        if (Build.VERSION.SDK_INT >= 14) {
            //在API>=14是的版本中使用
            val animator = ObjectAnimator.ofFloat<View>(view?.findViewById<LinearLayout>(R.id.mBottomView), View.TRANSLATION_Y, 0f, view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight!!.toFloat())
            animator.addListener(MenuAnimListener(1))
            animator.start()
            //背景隐藏动画
            ObjectAnimator.ofFloat<View>(view?.findViewById<RelativeLayout>(R.id.mDialogView), View.ALPHA, 1f, 0f).start()
        } else {
            val bottomViewAnimator = TranslateAnimation(0f, 0f, 0f, view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight!!.toFloat())
            bottomViewAnimator.fillAfter = true
            bottomViewAnimator.duration = 300
            //背景隐藏动画
            val alphaAnim = AlphaAnimation(1f, 0f)
            alphaAnim.fillAfter = true
            alphaAnim.duration = 300
            // On this path the fade, not the slide, ends the dismissal. Both run for 300 ms.
            alphaAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.mBottomView)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.mBottomView)?.clearAnimation()
                    view?.findViewById<RelativeLayout>(R.id.mDialogView)?.clearAnimation()
                    removeFragment()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            //使用动画
            view?.findViewById<LinearLayout>(R.id.mBottomView)?.startAnimation(bottomViewAnimator)
            view?.findViewById<RelativeLayout>(R.id.mDialogView)?.startAnimation(alphaAnim)
        }
    }

    /**
     * Creates the cache on first use and looks up each id under the current root view once.
     * Returns null without caching when there is no view. A null lookup result is stored, but it
     * is looked up again on the next call because of the null check.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views from the destroyed hierarchy, so a recreated view is never served stale
        // children.
        clearViewCache()
    }

    /**
     * The close button and the empty area both dismiss through the same animated path.
     */
    private inner class ViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {

                R.id.mBtnClose -> hideFragment()
                R.id.mEmptyView -> hideFragment()
            }
        }
    }

    /**
     * `status` picks the phase: 0 for showing and 1 for hiding. Other values do nothing.
     */
    private inner class MenuAnimListener(private val status: Int) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            when (status) {
                0 -> view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.VISIBLE
                1 -> {
                }
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            when (status) {
                0 -> {
                }
                1 -> {
                    view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.GONE
                    removeFragment()
                }
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }
}
