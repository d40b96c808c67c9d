/*
 * Launches MainActivity the way the splash hands over to it, and drives it with the TestSupport
 * helpers: each launch and click is followed by idle(), and started intents are read with
 * nextStarted(). The tests cover switching between the home and settings pages, the
 * SharedPreferences keys the rating dialog reads and writes, and the four size cards. Those cards
 * fill CameraConfig and open CourseActivity. The last test covers the settings rows that start
 * mail, market, agreement, privacy and ICP screens.
 */
package com.bratalia.idphoto.ui.main

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.bratalia.idphoto.R
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.dialog
import com.bratalia.idphoto.TestSupport.idle
import com.bratalia.idphoto.TestSupport.launch
import com.bratalia.idphoto.TestSupport.nextStarted
import com.bratalia.idphoto.TestSupport.prefs
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.SizeType
import com.bratalia.idphoto.ui.course.CourseActivity
import com.bratalia.idphoto.ui.more.MoreActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.ICPActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** Main screen pages, rating dialog, home cards and settings rows. */
@RunWith(RobolectricTestRunner::class)
class MainTest {
    @Before fun returning() = prefs().edit().clear().putInt("FirstInApp", 1).commit().let {}

    /**
     * isSplash=true matches the extra SplashActivity puts on its jump intent (see SplashTest).
     */
    private fun main(): MainActivity =
        launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("isSplash", true)).also { idle() }

    private fun MainActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * Fails if nothing was started or the intent targets another class; otherwise it returns the
     * intent so it can be launched.
     */
    private fun started(cls: Class<*>) = nextStarted()!!.also { assertEquals(cls.name, it.component!!.className) }
    /**
     * The eight digits year, month, day read as a Long, the same form as the 20000101 written to
     * LastRuntime below.
     */
    private val today get() = SimpleDateFormat("yyyyMMdd").format(Date()).toLong()

    /**
     * Page 0 is home, titled app_name, and page 1 is settings. The last step moves the pager
     * directly and checks that the bottom navigation follows, so the link must work both ways.
     */
    @Test fun pagesSwitchWithNavAndSwipe() {
        val a = main()
        val vp = a.findViewById<ViewPager>(R.id.vp_main)
        val nav = a.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(0, vp.currentItem); assertEquals(a.getString(R.string.app_name), a.title())
        a.click(R.id.navigation_setting)
        assertEquals(1, vp.currentItem); assertEquals(a.getString(R.string.setting_title), a.title())
        a.click(R.id.navigation_home)
        assertEquals(0, vp.currentItem); assertEquals(a.getString(R.string.app_name), a.title())
        vp.currentItem = 1; idle()
        assertEquals(R.id.navigation_setting, nav.selectedItemId); assertEquals(a.getString(R.string.setting_title), a.title())
    }

    @Test fun ratingDialogButtonsWritePrefs() {
        main(); assertNull(dialog()); assertTrue(prefs().getBoolean("ShowThumbup", false))
        // Forces the dialog on the next launch by putting LastRuntime on a past day and clearing
        // ShowThumbuped. It then taps the given button, or presses Back when id is null, and
        // checks that the dialog closed.
        fun press(id: Int?) {
            prefs().edit().putLong("LastRuntime", 20000101L).putBoolean("ShowThumbuped", false).commit()
            main(); val d = dialog()!!
            if (id == null) d.onBackPressed() else d.findViewById<View>(id).performClick()
            idle(); assertTrue(!d.isShowing)
        }
        // Rate and never both set ShowThumbuped; rate also starts the market page for the app's
        // package.
        press(R.id.thumbup_rate); assertTrue(prefs().getBoolean("ShowThumbuped", false))
        assertEquals("market://details?id=com.bratalia.idphoto", nextStarted()!!.dataString)
        press(R.id.thumbup_never); assertTrue(prefs().getBoolean("ShowThumbuped", false))
        // Later records today in LastRuntime, and Back writes ShowThumbuped as false rather than
        // leaving it absent.
        press(R.id.thumbup_later); assertEquals(today, prefs().getLong("LastRuntime", 0))
        press(null); assertTrue(prefs().contains("ShowThumbuped") && !prefs().getBoolean("ShowThumbuped", true))
        // ShowThumbuped is still false from the Back press, so the same-day LastRuntime alone
        // keeps the dialog hidden.
        prefs().edit().putLong("LastRuntime", today).commit()
        main(); assertNull(dialog())
    }

    @Test fun homeCardsOpenCourse() {
        val a = main()
        // Cards match by index, so for example home_three_inch must give 260*378 and
        // SMALL_ONE_INCH.
        val mm = a.resources.getStringArray(R.array.mm_photo_size)
        val px = listOf("295*413", "413*579", "260*378", "413*531")
        val types = listOf(SizeType.ONE_INCH, SizeType.TWO_INCH, SizeType.SMALL_ONE_INCH, SizeType.SMALL_TWO_INCH)
        listOf(R.id.home_one_inch, R.id.home_two_inch, R.id.home_three_inch, R.id.home_four_inch).forEachIndexed { i, id ->
            a.click(id)
            val b = CameraConfig.instance.sizeBean!!
            assertEquals(mm[i], b.mm); assertEquals(px[i], "${b.pxSize.width}*${b.pxSize.height}"); assertEquals(types[i], b.sizeType)
            val intent = started(CourseActivity::class.java)
            // Only the first and last cards are launched, to check that CourseActivity shows the
            // mm text and the pixel size with a px suffix, such as 413*531px.
            if (i == 0 || i == 3) {
                val c = launch<CourseActivity>(intent)
                assertEquals(mm[i], c.findViewById<TextView>(R.id.rinse_size).text.toString())
                assertEquals(px[i] + "px", c.findViewById<TextView>(R.id.pixel_size).text.toString())
            }
        }
        a.click(R.id.home_more_inch); started(MoreActivity::class.java)
    }

    @Test fun settingsRowsStartScreens() {
        val a = main()
        a.findViewById<ViewPager>(R.id.vp_main).currentItem = 1; idle()
        assertEquals("1.0.0 official", a.findViewById<TextView>(R.id.version_text).text.toString())
        // With no app handling a mailto SENDTO, feedback starts nothing and only shows a toast
        // asking for a mail app.
        a.click(R.id.feed_back_bar); assertNull(nextStarted())
        assertEquals("手机中未安装邮箱APP！请先到市场中下载", ShadowToast.getTextOfLatestToast())
        // Registers a mail activity with a SENDTO filter for the mailto scheme in the shadow
        // package manager, so the same click now resolves.
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        }
        a.click(R.id.feed_back_bar)
        nextStarted()!!.let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto", it.data!!.scheme) }
        a.click(R.id.agreement_bar); started(AgreementActivity::class.java)
        a.click(R.id.privacy_bar); started(PrivacyPolicyActivity::class.java)
        a.click(R.id.evaluate_bar)
        nextStarted()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("market://details?id=com.bratalia.idphoto", it.dataString) }
        a.click(R.id.icp_text)
        val icp = launch<ICPActivity>(started(ICPActivity::class.java))
        assertEquals(icp.getString(R.string.icp_content), icp.findViewById<TextView>(R.id.page_text).text.toString())
        val tb = icp.findViewById<Toolbar>(R.id.toolbar)
        (0 until tb.childCount).map(tb::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(icp.isFinishing)
    }
}
