/*
 * Runs the launch screen: it registers a fresh splash presenter in the process-wide
 * SwitchModelManager, asks for privacy consent on first launch, and then leaves. initData reads
 * splashContainer, so the builder only gets the container if initViews ran before it; it then
 * either shows the consent dialog or calls scheduleJump, and accepting consent calls scheduleJump
 * too. navigateToMain is reached from the delayed jumpRunnable, from the splash callback's
 * onSuccess, or from onResume. The isResumed flag, shared by these paths and onPause, makes a jump
 * that arrives while the activity is paused wait for the next resume.
 */
package com.bratalia.idphoto.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import com.zenvivel.dtcommon.privacy.PrivacyDialog
import com.zenvivel.switchmodel.SwitchModelManager
import com.zenvivel.switchmodel.splash.SplashBuilder
import com.zenvivel.switchmodel.splash.SplashCallback
import com.zenvivel.switchmodel.splash.SplashHolder
import com.zenvivel.switchmodel.splash.SplashPresenter
import com.bratalia.idphoto.App
import com.bratalia.idphoto.R
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.ui.main.MainActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class SplashActivity : BaseActivity() {

    companion object {
        const val SPLASH_STATE = 0
    }

    lateinit var builder: SplashBuilder
    /**
     * Null until initViews runs; initData copies whatever it holds at that moment into the
     * builder.
     */
    var splashContainer: FrameLayout ?= null
    /**
     * Read from the "isIcon" extra, defaulting to true; when false, navigateToMain only finishes
     * and starts nothing.
     */
    var isIconLaunch = true
    /**
     * True between onResume and onPause, but navigateToMain also sets it while paused to mark a
     * pending jump.
     */
    @JvmField var isResumed = false
    val handler = Handler()
    /**
     * Guards scheduleJump so the runnable is posted at most once per activity instance, even if
     * both branches reach it.
     */
    var isDelayPosted = false
    var jumpRunnable: Runnable ?= null
    var pendingCount:Int = 0

    /*** 初始化数据 */
    override fun initData() {
        isIconLaunch = intent.getBooleanExtra("isIcon", true)

        // Created once and kept so that every post uses the same runnable instance.
        if (jumpRunnable == null) {
            jumpRunnable = Runnable { navigateToMain() }
        }

        val splashBuilder = SplashBuilder(this)
        splashBuilder.container = splashContainer
        splashBuilder.callback = object:SplashCallback{
            override fun onShow() {

            }

            override fun onSuccess() {
                navigateToMain()
            }
        }
        builder = splashBuilder

        // Double-checked locking creates the shared manager once even if two threads get here
        // together.
        if (SwitchModelManager.instance == null) {
            synchronized(SwitchModelManager::class.java) {
                if (SwitchModelManager.instance == null) {
                    SwitchModelManager.instance = SwitchModelManager()
                }
            }
        }
        val switchModelManager = SwitchModelManager.instance!!
        // The holder lives on the shared manager, so it and its presenter outlive this activity
        // instance.
        if (switchModelManager.splashHolder == null) {
            switchModelManager.splashHolder = SplashHolder()
        }
        val splashHolder = switchModelManager.splashHolder!!
        //释放上一个开屏后再创建新的
        splashHolder.presenter?.release()
        splashHolder.presenter = SplashPresenter(builder)

        // The flag stays at App.defaultFlag until onAgree writes 1, so the consent dialog appears
        // on every launch until it is accepted.
        val current = applicationContext.getSharedPreferences("id_photo_config", MODE_PRIVATE)
                .getInt("FirstInApp", App.defaultFlag)
        if (current == App.defaultFlag) {
            val userAgreementDialog = PrivacyDialog(this, getString(R.string.privacy_content))
            userAgreementDialog.listener = object : PrivacyDialog.Listener {

                override fun onDisagree() {
                    // Reports refusal to the analytics SDK; no jump is scheduled on this path.
                    UMConfigure.submitPolicyGrantResult(applicationContext, false)
                    MobclickAgent.onKillProcess(applicationContext)
                }

                override fun onAgree() {
                    // Order: persist the flag, report the grant, start analytics through App, and
                    // only then schedule the jump.
                    applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE)
                            .edit()
                            .putInt("FirstInApp", 1)
                            .apply()
                    UMConfigure.submitPolicyGrantResult(applicationContext, true)
                    (application as App).initAnalytics()
                    scheduleJump()
                }
            }
            // Neither an outside touch nor back cancels the dialog, and its window is stretched to
            // fill the screen.
            userAgreementDialog.dialog = userAgreementDialog.builder.setView(userAgreementDialog.view).create()
            userAgreementDialog.dialog.setCanceledOnTouchOutside(false)
            userAgreementDialog.dialog.setCancelable(false)
            val attributes = userAgreementDialog.dialog.window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.CENTER
            userAgreementDialog.dialog.window.attributes = attributes
            userAgreementDialog.dialog.show()
        } else {
            scheduleJump()
        }
    }
    /*** 初始化视图*/
    override fun initViews() {
        splashContainer = findViewById(R.id.container)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Example: the 500 ms jump fires while the activity is paused, so isResumed is false; this
     * call only sets it to true, and the next onResume sees true and calls again, which now
     * navigates.
     */
    fun navigateToMain() {
        if (!isResumed) {
            isResumed = true
        } else {
            // A launch without the icon extra just finishes, going back to whatever started this
            // activity.
            if (isIconLaunch) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("isSplash", true)
                startActivity(intent)
            }
            finish()
        }
    }

    fun scheduleJump() {
        val map: MutableMap<String, String> = HashMap()
        val flashShowCountDefine: String
        if (isIconLaunch) {
            flashShowCountDefine = "isIcon"
            map["splash"] = flashShowCountDefine
        } else {
            flashShowCountDefine = "noIcon"
            map["splash"] = flashShowCountDefine
        }
        // Logs an analytics event tagged splash=isIcon or splash=noIcon.
        MobclickAgent.onEvent(applicationContext, "flash_show_in_app", map)
        if (!isDelayPosted) {
            isDelayPosted = true
            // The Handler was built on the thread that created the activity; jumpRunnable!! holds
            // because initData sets it before any path reaches here.
            handler.postDelayed(jumpRunnable!!, 500)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back returns false without calling super, so the default back handling in onKeyDown
        // never runs here.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        // True here only when navigateToMain marked a pending jump during the pause, since onPause
        // cleared the flag.
        if (isResumed) {
            navigateToMain()
        }
        isResumed = true
        MobclickAgent.onResume(this)
    }
}
