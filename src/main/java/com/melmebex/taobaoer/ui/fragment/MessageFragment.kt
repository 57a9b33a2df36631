/*
 * Hosts the message tab: a header of three entry rows, each an icon and label pair, with a
 * conversation list fragment embedded below them as a child. bindView wires the clicks. It picks
 * the first row's label and icon from the EasePreferenceManager isBand flag. It then installs the
 * child list and keeps it in a field so refresh can forward to it. A click on the first row reads
 * the same flag again, and when the flag is false also reads the stored user data, before choosing
 * which screen to start.
 */
package com.melmebex.taobaoer.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chatuidemo.ui.ChatActivity
import com.hyphenate.chatuidemo.ui.ConversationListFragment
import com.hyphenate.easeui.model.EasePreferenceManager
import com.jimiws.push.R
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.FansListActivity
import com.melmebex.taobaoer.ui.activity.IMActivity
import com.melmebex.taobaoer.ui.activity.RecommenderListActivity
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils

class MessageFragment : BaseFragment<PPXPresenter>() {

    /**
     * The layout must contain all six header views, mEditInput and mLayoutFragment, because
     * bindView looks each one up by id.
     */
    override fun getContentLayout(): Int {
        return R.layout.fragment_message
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder()
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // Each view gets its own listener instance. They all behave the same, because onClick
        // switches only on the clicked view's id.
        view.findViewById<ImageView>(R.id.mIvRecommender).setOnClickListener(OnViewClickListener())
        view.findViewById<TextView>(R.id.mTvRecommender).setOnClickListener(OnViewClickListener())
        view.findViewById<ImageView>(R.id.mIvNotification).setOnClickListener(OnViewClickListener())
        view.findViewById<TextView>(R.id.mTvNotification).setOnClickListener(OnViewClickListener())
        view.findViewById<ImageView>(R.id.mIvTeam).setOnClickListener(OnViewClickListener())
        view.findViewById<TextView>(R.id.mTvTeam).setOnClickListener(OnViewClickListener())
        // The flag is read once here, and the click handler reads it again, so the label can
        // disagree with what a click opens if the flag changes while this view is alive.
        if(!EasePreferenceManager.getInstance().isBand){
            view.findViewById<TextView>(R.id.mTvRecommender).setText("同城代理")
            view.findViewById<ImageView>(R.id.mIvRecommender).setImageResource(R.mipmap.icon_message_agent)
        }else{
            view.findViewById<TextView>(R.id.mTvRecommender).setText("推荐人")
            view.findViewById<ImageView>(R.id.mIvRecommender).setImageResource(R.mipmap.icon_message_recommender)

        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        conversationListFragment = ConversationListFragment()
        // The search box is handed to the child list before the transaction commits.
        conversationListFragment?.setEditTextWather(view.findViewById(R.id.mEditInput))
        val bundle = Bundle()
        // Passed as the child's arguments so that it hides its own title bar.
        bundle.putBoolean("showTitleBar", false)
        conversationListFragment?.setArguments(bundle)
        transaction.replace(R.id.mLayoutFragment, conversationListFragment!!).show(conversationListFragment!!)
        // Commits even if the host's state has already been saved, so a commit made at that point
        // is not kept if the activity is later restored from saved state.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Null until bindView runs, so refresh does nothing before then. Each bindView call replaces
     * it with a fresh instance.
     */
    private var conversationListFragment: ConversationListFragment? = null

    fun refresh() {
        if (conversationListFragment != null) {
            conversationListFragment?.refresh()
        }
    }

    companion object {

        fun create(): MessageFragment {
            return MessageFragment()
        }
    }

    private inner class OnViewClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.mIvRecommender,R.id.mTvRecommender->{
                    if (!EasePreferenceManager.getInstance().isBand) {
                        var userBean = SharePrenerceUtil.getUserData(context, "userData")
                        // Members below level 1, and level-1 members other than gold shop owners, may not open the fans list
                        if (userBean?.d?.level?.memberLevel!! < 1 || userBean?.d?.level?.memberLevel!! <= 1 && userBean?.d?.level?.levelName != "黄金店主") {
                            ViewUtils.toast(activity, "升级批发商，天天送代理")
                            return
                        } else {
                            val intent = Intent(context,FansListActivity::class.java)
                            activity?.startActivity(intent)
                        }
                    } else {
                        var intent = Intent(context,RecommenderListActivity::class.java)
                        activity?.startActivity(intent)
                    }
                }
                R.id.mIvNotification,R.id.mTvNotification->{
                    var intent = Intent(context, ChatActivity::class.java)
                    // Every user gets the same chat, opened with the fixed user id string.
                    intent.putExtra("userId", "ppx")
                    activity?.startActivity(intent)
                }
                R.id.mIvTeam,R.id.mTvTeam->{
                    var intent = Intent(context,IMActivity::class.java)
                    // Unlike the other branches, this one starts the activity from the fragment's
                    // context rather than from its activity.
                    context?.startActivity(intent)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
