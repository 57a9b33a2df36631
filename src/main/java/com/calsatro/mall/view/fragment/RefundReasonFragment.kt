/*
 * Shows a refund-reason picker as a bottom sheet over a dimmed backdrop, with the choices passed
 * in through the fragment's arguments. onAttach loads the reason list, and onActivityCreated
 * builds the list and plays the slide-in. Tapping a row only records the chosen item; the finish
 * button hands it to the registered CallBack and then slides the sheet out. showFragment and
 * hideFragment share one animation path for API 14 and later (property animators) and one for
 * older releases (view animations), both moving mBottomView by its own measured height.
 */
package com.calsatro.mall.view.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import cn.soquick.util.ToastUtils
import com.jimiws.push.R
import com.calsatro.mall.model.entity.KeyValueEntity
import com.calsatro.mall.view.adapter.RadioButtonAdapter
import com.melmebex.taobaoer.utils.ViewUtils

class RefundReasonFragment : Fragment() {

    /**
     * Built in initUI over list; its row-click callback is the only place checkedItem is set.
     */
    private var adapter: RadioButtonAdapter? = null
    private var listener: RadioButtonAdapter.OnListItemClickListener? = null
    /**
     * Set through setCallBack; if it is still null when finish is tapped with a selection, nothing
     * is reported and the sheet stays open.
     */
    private var callback: CallBack? = null
    /**
     * Stays null until a row is tapped, so finish shows a toast instead of reporting.
     */
    private var checkedItem: KeyValueEntity? = null
    /**
     * Stays empty when the fragment has no arguments, giving an empty list.
     */
    private var list: ArrayList<KeyValueEntity> = arrayListOf()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val bundle = arguments as Bundle?
        if (bundle != null) {
            // Expects the caller to store an ArrayList of KeyValueEntity under "reasonList"; a
            // value of another type makes this cast throw.
            list = bundle.getSerializable("reasonList") as ArrayList<KeyValueEntity>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_refund_reason_list, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs once the activity is created, so view is already inflated and the safe calls find their
     * targets.
     */
    private fun initUI() {
        view?.findViewById<View>(R.id.mEmptyView)?.setOnClickListener(OnViewClickListener())
        view?.findViewById<FrameLayout>(R.id.mLayoutClose)?.setOnClickListener(OnViewClickListener())
        view?.findViewById<Button>(R.id.mBtnFinish)?.setOnClickListener(OnViewClickListener())

        // Row taps only record the item here; nothing is reported until mBtnFinish is pressed.
        adapter = RadioButtonAdapter(context, list, object : RadioButtonAdapter.OnListItemClickListener {
            override fun onClick(position: Int, item: KeyValueEntity) {
                checkedItem = item
            }
        })

        view?.findViewById<ListView>(R.id.mListView)?.adapter = adapter
        adapter?.notifyDataSetChanged()

        // Starts hidden so that on API 14 and later the show animation's start listener is what
        // reveals it.
        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.GONE

        showFragment()
    }

    fun show() {
        showFragment()
    }

    fun hide() {
        hideFragment()
    }

    fun setCallBack(callback: CallBack) {
        this.callback = callback
    }

    private inner class OnViewClickListener : View.OnClickListener {
        /**
         * The empty backdrop and the close frame both dismiss; only the finish button reports.
         */
        override fun onClick(v: View?) {
            val id = v?.id
            if (id == R.id.mEmptyView || id == R.id.mLayoutClose) {
                hide()
            } else if (id == R.id.mBtnFinish) {
                if (checkedItem == null) {
                    ViewUtils.toast(context, "请选择退款原因")
                } else if (callback != null) {
                    callback?.onFinished(checkedItem!!)
                    hide()
                }
            }
        }
    }

    interface CallBack {
        fun onFinished(item: KeyValueEntity)
    }

    /**
     * status 0 is used for showing (reveal mDialogView when the animation starts) and 1 for hiding
     * (remove it when the animation ends).
     */
    private inner class OnMenuAnimListener(private val status: Int) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            if (status == 0) {
                view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            if (status == 1) {
                view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.GONE
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }

    }

    /**
     * Requires the fragment's view, because measuredHeight is read with !!; calling show before
     * onCreateView has returned a view throws.
     */
    private fun showFragment() {
        view?.findViewById<LinearLayout>(R.id.mBottomView)?.clearAnimation()
        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.clearAnimation()
        // A sheet that has not been laid out measures 0, which would give a zero slide distance,
        // so it is measured first.
        if (view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight == 0) {
            ToastUtils.measureView(view?.findViewById<LinearLayout>(R.id.mBottomView))
        }
        if (Build.VERSION.SDK_INT >= 14) {
            //将菜单从底部移入
            ObjectAnimator.ofFloat(view?.findViewById<LinearLayout>(R.id.mBottomView), View.TRANSLATION_Y, view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight!!.toFloat(), 0f).apply {
                addListener(OnMenuAnimListener(0));
                start()
            }
            // Fades the backdrop in alongside the slide, using the animator's default duration.
            ObjectAnimator.ofFloat(view?.findViewById<RelativeLayout>(R.id.mDialogView), View.ALPHA, 0f, 1f).start()
        } else {
            // Hidden until the animations actually start, so nothing flashes in its final place
            // first.
            view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.INVISIBLE
            view?.findViewById<LinearLayout>(R.id.mBottomView)?.visibility = View.INVISIBLE

            val translateAnimation = TranslateAnimation(0f, 0f, view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight!!.toFloat(), 0f).apply {
                // fillAfter keeps the end position, because view animations do not move the real
                // view.
                fillAfter = true
                duration = 300
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.mBottomView)?.visibility = View.VISIBLE
                    }

                    // Clears the finished animations and forces both views visible, so the sheet
                    // stays shown without a held transformation.
                    override fun onAnimationEnd(animation: Animation) {
                        view?.findViewById<LinearLayout>(R.id.mBottomView)?.clearAnimation()
                        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.clearAnimation()
                        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.mBottomView)?.visibility = View.VISIBLE

                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            }

            val alphaAnimation = AlphaAnimation(0f, 1f).apply {
                fillAfter = true
                duration = 300
            }

            view?.findViewById<LinearLayout>(R.id.mBottomView)?.startAnimation(translateAnimation)
            view?.findViewById<RelativeLayout>(R.id.mDialogView)?.startAnimation(alphaAnimation)
        }
    }

    /**
     * Mirrors showFragment in reverse and has the same need for a non-null view.
     */
    private fun hideFragment() {
        view?.findViewById<LinearLayout>(R.id.mBottomView)?.clearAnimation()
        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.clearAnimation()
        if (view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight == 0) {
            ToastUtils.measureView(view?.findViewById<LinearLayout>(R.id.mBottomView))
        }
        if (Build.VERSION.SDK_INT >= 14) {
            //将菜单移动到底部
            ObjectAnimator.ofFloat(view?.findViewById<LinearLayout>(R.id.mBottomView), View.TRANSLATION_Y, 0f, view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight!!.toFloat()).apply {
                addListener(OnMenuAnimListener(1));
                start()
            }
            ObjectAnimator.ofFloat(view?.findViewById<RelativeLayout>(R.id.mDialogView), View.ALPHA, 1f, 0f).start()
        } else {
            // Both pre-14 animations last 300 ms, so the hide listener is attached only to the
            // alpha one.
            val translateAnimation = TranslateAnimation(0f, 0f, 0f, view?.findViewById<LinearLayout>(R.id.mBottomView)?.measuredHeight!!.toFloat()).apply {
                fillAfter = true
                duration = 300
            }
            val alphaAnimation = AlphaAnimation(1f, 0f).apply {
                fillAfter = true
                duration = 300
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    // Sets both views GONE and then drops the held end state, so the sheet neither
                    // stays visible nor keeps intercepting touches.
                    override fun onAnimationEnd(animation: Animation) {
                        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.mBottomView)?.visibility = View.GONE

                        view?.findViewById<LinearLayout>(R.id.mBottomView)?.clearAnimation()
                        view?.findViewById<RelativeLayout>(R.id.mDialogView)?.clearAnimation()
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            }

            view?.findViewById<LinearLayout>(R.id.mBottomView)?.startAnimation(translateAnimation)
            view?.findViewById<RelativeLayout>(R.id.mDialogView)?.startAnimation(alphaAnimation)
        }
    }
}
