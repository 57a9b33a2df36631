/*
 * Runs the app server's requests for the attached screen. Each public method takes its call from
 * PPXApi and passes it to request, which does the network work off the main thread and hands the
 * bean or the error back on it. attachView must come first, since no request is sent while no
 * screen is attached. After detachView, answers already on their way find no screen and are
 * dropped.
 */
package com.melmebex.taobaoer.presenter

import com.melmebex.taobaoer.base.BaseContract
import com.melmebex.taobaoer.base.IPPXView
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.net.PPXApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * Sends a screen's requests to the app server and hands each answer, or the failure, back to the
 * screen while it is attached.
 */
class PPXPresenter(private val api: PPXApi) : BaseContract.BasePresenter {
    /**
     * The screen in use: null before attachView and after detachView. The callbacks read this
     * field again when they fire instead of using the screen captured at the start.
     */
    private var view: BaseContract.BaseView? = null

    override fun attachView(view: BaseContract.BaseView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    private fun <T : BaseBean> request(call: Observable<T>) {
        // Without a screen the Observable is never subscribed, and since Retrofit's Observables
        // start their request on subscription, nothing is sent.
        val target = view ?: return
        // Work runs on the io scheduler and results switch to the main thread, where views may be
        // touched. The screen's bindToLife transformer is applied before subscribing. Each
        // callback casts the current view to IPPXView, so a screen that is not one, or has
        // detached, gets nothing.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(target.bindToLife<T>())
                .subscribe({ (view as? IPPXView)?.onSuc(it) }, { (view as? IPPXView)?.onError(it) })
    }

    fun getUserInfo(body: RequestBody) = request(api.getUserInfo(body))

    fun fetchUserInfo(body: RequestBody) = request(api.fetchUserInfo(body))

    fun getConfig(body: RequestBody) = request(api.getConfig(body))

    fun fetchUserInfoExtend(body: RequestBody) = request(api.fetchUserInfoExtend(body))

    fun requestConfig(body: RequestBody) = request(api.requestConfig(body))

    fun getListData(body: RequestBody) = request(api.getListData(body))

    fun requestData(body: RequestBody) = request(api.requestData(body))

    fun loadGoodsList(body: RequestBody) = request(api.loadGoodsList(body))

    fun requestBrandList(body: RequestBody) = request(api.requestBrandList(body))

    fun loadFavorites(body: RequestBody) = request(api.loadFavorites(body))

    fun checkUpdate(body: RequestBody) = request(api.checkUpdate(body))

    fun getContactList(body: RequestBody) = request(api.getContactList(body))

    fun refreshToken(body: RequestBody) = request(api.refreshToken(body))

    fun bindInviter(body: RequestBody) = request(api.bindInviter(body))

    fun bindCode(body: RequestBody) = request(api.bindCode(body))

    fun login(body: RequestBody) = request(api.login(body))

    fun oauthLogin(body: RequestBody) = request(api.oauthLogin(body))

    fun forgetPass(body: RequestBody) = request(api.forgetPass(body))

    fun saveInfo(body: RequestBody) = request(api.saveInfo(body))

    fun requestPosters(body: RequestBody) = request(api.requestPosters(body))

    fun requestMinProgramIcon(body: RequestBody) = request(api.requestMinProgramIcon(body))

    fun requestDsConfig(body: RequestBody) = request(api.requestDsConfig(body))

    fun deleteFavorites(body: RequestBody) = request(api.deleteFavorites(body))

    fun addFavorite(body: RequestBody) = request(api.addFavorite(body))

    fun cancelFavorite(body: RequestBody) = request(api.cancelFavorite(body))

    fun getFansList(body: RequestBody) = request(api.getFansList(body))

    fun requestInviteBlank(body: RequestBody) = request(api.requestInviteBlank(body))

    fun requestSuperCates(body: RequestBody) = request(api.requestSuperCates(body))

    fun getDailyShareTime(body: RequestBody) = request(api.getDailyShareTime(body))

    fun getSignTime(body: RequestBody) = request(api.getSignTime(body))

    fun getCoupon(body: RequestBody) = request(api.getCoupon(body))

    fun getGoodsDetail(body: RequestBody) = request(api.getGoodsDetail(body))

    fun uploadFile(body: RequestBody) = request(api.uploadFile(body))

    /**
     * The GET overload takes a whole address instead of a body, and its answer reaches the screen
     * the same way.
     */
    fun requestData(url: String) = request(api.requestData(url))
}
