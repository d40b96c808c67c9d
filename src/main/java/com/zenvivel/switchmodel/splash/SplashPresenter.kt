/*
 * Builds and runs a countdown splash screen for a SplashHost. Construction inflates splash_layout,
 * sets the app icon and label, and adds the view to the host's container. Once posted on the
 * main-thread handler, countdownTask updates the skip text each second and then reports to
 * host.callback according to mode. release cancels pending ticks and clears the host's container
 * and callback.
 */
package com.zenvivel.switchmodel.splash

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenvivel.dtcommon.utils.AppUtils
import com.zenvivel.switchmodel.R
import com.umeng.analytics.MobclickAgent

/**
 * 开屏的逻辑操作类
 */
class SplashPresenter(private val host: SplashHost) {

    /**
     * 开屏模式
     * 0，有广告开屏模式
     * 1，自绘头像和文字开屏
     */
    private val mode = 1

    /**
     * 开屏视图
     */
    private lateinit var mSpView: View

    /**
     * 倒计时秒数
     */
    private var countdown = 5

    /**
     * 句柄，用于处理延迟任务
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 延迟时间
     */
    private val delayMillis = 1000

    /**
     * 跳过开屏文字
     */
    private lateinit var mSkipBtn: TextView
    private lateinit var mAppName: TextView

    /**
     * 初始化开屏View
     */
    init {
        // The view is inflated without a parent and is attached only by the addView at the end of
        // init, so it is never attached when host.container is null.
        val inflater = LayoutInflater.from(host.context)
        mSpView = inflater.inflate(R.layout.splash_layout, null)

        val appIconView = mSpView.findViewById<ImageView>(R.id.bottom_appIcon)


        // The BitmapDrawable cast below runs only before Android O, on versions that have no
        // adaptive icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val bitmap = AppUtils.getAppIcon(context(), context().packageName)
            appIconView.setImageBitmap(bitmap)
        } else {
            val context = context()
            val packageName = context().packageName
            val bitmap: Bitmap? = try {
                val packageManager = context.packageManager
                (packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager) as BitmapDrawable).bitmap
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // If the package is not found, the icon view gets a null bitmap and shows nothing.
                null
            }
            appIconView.setImageBitmap(bitmap)
        }

        val imageView = mSpView.findViewById<ImageView>(R.id.GGImg)
        mAppName = mSpView.findViewById<TextView>(R.id.bottom_appName)
        mSkipBtn = mSpView.findViewById(R.id.skipText)
        val vipTip = mSpView.findViewById<TextView>(R.id.splash_vip)
        val iconLayout = mSpView.findViewById<RelativeLayout>(R.id.iconLayout)
        val gg_body = mSpView.findViewById<FrameLayout>(R.id.sp_body_layout)
        mAppName.text = context().getAppName()

        host.container?.addView(mSpView)
    }

    /**
     * 倒计时任务处理
     */
    private val countdownTask = object : Runnable {
        // Trace from countdown = 5: successive runs one second apart show 跳过 4, 3, 2 and 1. The
        // fifth run sees 1, fires the callback and returns without reposting.
        override fun run() {
            // 倒计时结束时按模式回调
            if (1 == countdown) {
                // mode is fixed at 1, so onSuccess followed by release is the branch taken, while
                // mode 0 would only call onShow.
                when (mode) {
                    0 -> {
                        host.callback?.onShow()
                    }
                    1 -> {
                        host.callback?.run {
                            onSuccess()
                            // This resolves to the presenter's own release, which clears
                            // host.callback after onSuccess has run.
                            release()
                        }
                    }
                }
                // 停止开屏
                return
            }
            countdown--

            // 更新倒计时界面
            mSkipBtn.text = String.format("跳过 %d", countdown)

            // 延迟1秒后继续倒计时
            handler.postDelayed(this, delayMillis.toLong())
        }
    }


    /**
     * 释放开屏资源
     */
    fun release() {
        try {
            // Removing callbacks stops a queued tick from updating mSkipBtn or calling the host
            // after release.
            handler.removeCallbacks(countdownTask)
            host.container = null
            host.callback = null
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure, the file, line and method of the first stack frame are sent as
            // detachError in a flash_failed Umeng event.
            val trace = e.stackTrace[0]
            //尝试埋点记录
            val map = hashMapOf<String, String>()
            map["detachError"] =
                "File=${trace.fileName}-Line=${trace.lineNumber}-Method=${trace.methodName}"
            MobclickAgent.onEvent(context().applicationContext, "flash_failed", map)
        }

    }

    /**
     * 获取上下文参数
     */
    private fun context(): Activity = host.context

    /**
     * 获取App名
     */
    private fun Context.getAppName(): String? {
        try {
            val packageManager = this.packageManager
            // Any failure while reading the label is logged and gives null instead of throwing.
            return packageManager.getApplicationLabel(this.applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
