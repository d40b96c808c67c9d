/*
 * Application class that keeps font scale at 1, installs MultiDex, registers a process-lifecycle
 * observer and activity logging, and sets up Umeng analytics. onCreate pre-initializes Umeng with
 * the channel from AppUtils, then initAnalytics does the full init only when a stored flag is
 * nonzero.
 */
package com.bratalia.idphoto

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.zenvivel.dtcommon.utils.AppUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class App : MultiDexApplication() {

    private val processObserver by lazy {
        ProcessLifecycleObserver(this)
    }


    companion object {

        /**
         * This is both the fallback when FirstInApp is absent and the value that skips full
         * analytics init.
         */
        const val defaultFlag = 0
    }


    /**
     * 根据首次进入标记初始化友盟统计
     */
    fun initAnalytics() {
        val flag = applicationContext.getSharedPreferences(
            "id_photo_config",
            MODE_PRIVATE
        ).getInt("FirstInApp", defaultFlag)
        // Example: with no stored value the read gives 0, so only the preInit from onCreate has
        // run, while a value such as 1 triggers full init with manual page tracking.
        if (flag != defaultFlag) {
            //初始化友盟的相关内容
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
            UMConfigure.setProcessEvent(true)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Enables loading classes from secondary dex files, and runs after super has attached the
        // base context.
        MultiDex.install(this)
    }

    override fun getResources(): Resources {
        //固定字体缩放比例，不随系统设置变化
        val inRes = super.getResources()
        // Example: a system font scale of 1.3 is reset to 1 on every call, so sp text keeps its
        // default size.
        if (inRes.configuration.fontScale != 1f) {
            //是否字体放大
            val configuration = baseContext.resources.configuration
            configuration.fontScale = 1f
            inRes.updateConfiguration(configuration, inRes.displayMetrics)
        }
        return inRes

    }

    override fun onCreate() {
        super.onCreate()

        ProcessLifecycleOwner.get().lifecycle.addObserver(processObserver)

        // Only the creation and resume of each activity are logged, and the other callbacks are
        // empty.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated", activity.localClassName)
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed", activity.localClassName)
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

        })

        // preInit with the channel runs before initAnalytics, so any later UMConfigure.init
        // follows it.
        val channel = AppUtils.getUmengChannel(this)
        //服务预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", channel)
        initAnalytics()

    }
}
