/*
 * Hosts a two-page main screen, with home and settings pages in a ViewPager that is kept in step
 * with a bottom navigation bar and the toolbar title. It also decides whether to show a rating
 * dialog. initData uses the lateinit viewPager, so initViews must run first. The dialog depends on
 * id_photo_config flags that ThumbupCallback writes: ShowThumbuped blocks it permanently,
 * ShowThumbup is set on the first eligible run so the dialog can appear from the next run on, and
 * LastRuntime spaces it by day.
 */
package com.bratalia.idphoto.ui.main

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zenvivel.dtcommon.privacy.ThumbupDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bratalia.idphoto.R
import com.bratalia.idphoto.adapter.MyPagerAdapter
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.ui.home.HomeFragment
import com.bratalia.idphoto.ui.setting.SettingFragment
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : BaseActivity() {

    companion object {
        private const val DEFAULT_TAB = 0
    }

    /**
     * Page order matters: index 0 is home and index 1 is settings, matching the titles array and
     * the navigation handlers.
     */
    private val fragments = arrayListOf<Fragment>()
    private lateinit var viewPager: ViewPager
    private lateinit var toolbar: Toolbar
    private lateinit var navView: BottomNavigationView
    /**
     * ThumbupCallback uses this same formatter, so stored and current days share one form.
     * Eight-digit yyyyMMdd values compare in calendar order when read as longs.
     */
    val dateFormat = SimpleDateFormat("yyyyMMdd")

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        fragments.add(HomeFragment())
        fragments.add(SettingFragment())
        viewPager.adapter = MyPagerAdapter(supportFragmentManager, fragments)

        // Once ShowThumbuped is true, nothing further happens here on any run.
        if(!applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).getBoolean("ShowThumbuped",false)) {
            // LastRuntime holds a yyyyMMdd day number written by ThumbupCallback.onLater. 0 means
            // none has been stored.
            val lastRuntime = applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).getLong("LastRuntime",0)
            val now = System.currentTimeMillis()
            val date = Date(now)
            val nowday = dateFormat.format(date)
            // Without ShowThumbup, this run only sets the flag in the else branch, so the dialog
            // can first appear on a later run.
            if(applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).getBoolean("ShowThumbup",false)) {
                // The dialog shows when no day is stored or the stored day is earlier than today.
                // So after onLater() it shows at most once per day.
                if(lastRuntime == 0L || nowday.toLong() > lastRuntime) {
                    // build the thumb-up dialog from its view and show it centered
                    val thumbupDialog = ThumbupDialog(this, ThumbupCallback(this))
                    thumbupDialog.dialog = thumbupDialog.builder.setView(thumbupDialog.view).create()
                    // A touch outside the dialog does not dismiss it, so the user must choose an
                    // option or press back, and back reaches onCancel.
                    thumbupDialog.dialog.setCanceledOnTouchOutside(false)
                    val attributes = thumbupDialog.dialog.window!!.attributes
                    attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                    attributes.gravity = Gravity.CENTER
                    thumbupDialog.dialog.window!!.attributes = attributes
                    thumbupDialog.dialog.show()
                    MobclickAgent.onEvent(thumbupDialog.view.context, "thumbup_pop_show")
                }
            }else {
                // apply() writes the flag asynchronously. It only has to be stored by the next
                // launch.
                applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).edit().putBoolean("ShowThumbup",true).apply()
            }
        }
    }

    override fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        viewPager = findViewById(R.id.vp_main)
        navView = findViewById(R.id.nav_view)

        // Indexed by pager position, so its order must match the fragments list.
        val titles = arrayOf(getString(R.string.app_name), getString(R.string.setting_title))
        toolbar.title = titles[DEFAULT_TAB]
        setSupportActionBar(toolbar)

        // Tapping a tab moves the pager. Returning true keeps the tapped item shown as selected.
        navView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    viewPager.currentItem = 0
                }
                R.id.navigation_setting -> {
                    viewPager.currentItem = 1
                }
            }
            return@setOnNavigationItemSelectedListener true
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Swipes update the title and the navigation selection. Setting selectedItemId can
            // trigger the navigation listener, which then sets currentItem to the page already
            // shown.
            override fun onPageSelected(position: Int) {
                toolbar.title = titles[position]
                if (position == 0) {
                    navView.selectedItemId = R.id.navigation_home
                } else {
                    navView.selectedItemId = R.id.navigation_setting
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with the call in onPause so the analytics library can bound each visit to this
        // screen.
        MobclickAgent.onResume(this)
    }
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
