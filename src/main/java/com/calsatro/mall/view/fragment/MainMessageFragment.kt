/*
 * Shows a server web page inside a swipe-to-refresh layout and links the refresh gesture to the
 * page's scroll position. Once the activity exists, initUI wires the refresh listener, switches
 * refresh off, creates a WebFragment with a scroll callback, and commits it into the child
 * container. A pull calls refresh(1) on the web fragment and clears the spinner 500 ms later. The
 * scroll callback turns refresh back on only while the reported vertical offset is 0.
 */
package com.calsatro.mall.view.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jimiws.push.R
import com.melmebex.taobaoer.config.AppConstants
import com.melmebex.taobaoer.ui.fragment.WebFragment
import com.melmebex.taobaoer.widget.ProgressWebView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout

class MainMessageFragment : BaseFragment() {
    private var msgFragment: WebFragment? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_main_message, container, false)
    }

    /**
     * The UI is built here rather than in onCreateView because initUI reads the fragment's view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    fun initUI() {
        view?.let {
            val swipeRefreshLayout = it.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)
            swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    msgFragment?.refresh(1)
                    // The spinner is cleared after a fixed 500 ms, whether or not the page has
                    // finished reloading. The layout is looked up again because the view may be
                    // gone by then.
                    view?.postDelayed(object : Runnable {
                        override fun run(){
                            view?.let {
                                val mSwipeLayout = view!!.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)
                                mSwipeLayout?.setRefreshing(false)
                            }
                        }
                    }, 500)
                }
            })
        }
        view?.let {
            val swipeRefreshLayout = it.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)
            // Refresh starts disabled, and only the scroll callback below can enable it again.
            swipeRefreshLayout?.isEnabled = false
        }
        val fragmentTransaction =childFragmentManager.beginTransaction()
        fragmentTransaction.addToBackStack(null)
        msgFragment = WebFragment.create(AppConstants.baseUrl.getBaseUrl() + "/server/question.html?kehuduan=xiaoxi", false, false)
        // Pull-to-refresh is only enabled while the page is scrolled to the top
        msgFragment?.setOnScrollChangedCallback(object : ProgressWebView.OnScrollChangedCallback {
            override fun onScroll(l: Int, t: Int) {
                // The callback can still fire after this fragment's view is destroyed, so it
                // returns early when there is no view.
                view ?: return
                val mSwipeLayout = view!!.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)
                if(null != mSwipeLayout){
                    mSwipeLayout.isEnabled = t == 0
                }
            }
        })

        fragmentTransaction.replace(R.id.mLayoutFragment, msgFragment)
                .show(msgFragment)
        // commitAllowingStateLoss lets the commit run even after state has been saved. The
        // transaction is then not restored with that state.
        fragmentTransaction.commitAllowingStateLoss()
    }

}
