package com.melmebex.taobaoer

import android.app.Activity
import android.app.Application
import android.content.Context
import com.calsatro.mall.net.ApiClient
import com.melmebex.taobaoer.component.ApplicationComponent

/**
 * The application: it builds the component that screens are injected from and keeps the list of
 * open activities.
 */
class TaobaoerApplication : Application() {

    /** Set from the mall's limited-time sale so that the empty cart can link to it. */
    var xianshiId: String? = null

    /** The data of the home page's group-buy button. */
    private var groupBuyData: String? = null

    fun setGroupBuyData(data: String?) {
        groupBuyData = data
    }

    fun getGroupBuyData(): String? = groupBuyData

    override fun onCreate() {
        super.onCreate()
        application = this
        appComponent = ApplicationComponent(this)
        ApiClient.getInstance(this).initService(appComponent.mallRetrofit)
        // The older screens load pictures through Universal Image Loader, which needs this once.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this))
    }

    fun addActivity(activity: Activity) = activityManager.addActivity(activity)

    fun register(activity: Activity) = activityManager.addActivity(activity)

    fun removeActivity(name: String) = activityManager.removeActivityByName(name)

    fun finishActivity(name: String) = activityManager.finishActivity(name)

    fun isActivityOpen(name: String): Boolean = activityManager.activities.any { it.javaClass.name == name }

    fun isTopActivity(name: String): Boolean = activityManager.activities.lastOrNull()?.javaClass?.name == name

    /**
     * The open activities, oldest first.
     */
    class ActivityManager {
        val activities = ArrayList<Activity>()

        fun addActivity(activity: Activity) {
            if (!activities.contains(activity)) {
                activities.add(activity)
            }
        }

        fun removeActivity(activity: Activity) {
            activities.remove(activity)
        }

        fun removeActivityByName(name: String) {
            activities.removeAll { it.javaClass.name == name }
        }

        fun finishActivity(name: String) {
            for (activity in activities.filter { it.javaClass.name == name }) {
                activity.finish()
                activities.remove(activity)
            }
        }
    }

    companion object {
        private lateinit var application: TaobaoerApplication

        val activityManager = ActivityManager()

        // Callers reach the component and the instance both as properties and through getters.
        @get:JvmName("appComponentValue")
        lateinit var appComponent: ApplicationComponent

        fun getAppComponent(): ApplicationComponent = appComponent

        @get:JvmName("instanceValue")
        val instance: TaobaoerApplication
            get() = application

        fun getInstance(): TaobaoerApplication = application

        fun instance(): TaobaoerApplication = application

        @JvmStatic
        fun getContext(): Context = application
    }
}
