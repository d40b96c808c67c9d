/*
 * Starts the app as a launcher would and checks the consent flow. On first run the privacy dialog
 * appears; disagreeing leaves the splash open with FirstInApp at 0. Agreeing stores 1 and, after a
 * delay, starts MainActivity with isSplash. Later runs skip the dialog, and the splash view shows
 * the app label and an icon that is not fully transparent.
 */
package com.bratalia.idphoto.ui.splash

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bratalia.idphoto.R
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.dialog
import com.bratalia.idphoto.TestSupport.idle
import com.bratalia.idphoto.TestSupport.launch
import com.bratalia.idphoto.TestSupport.nextStarted
import com.bratalia.idphoto.TestSupport.prefs
import com.bratalia.idphoto.TestSupport.texts
import com.bratalia.idphoto.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.zenvivel.dtcommon.R as CR
import com.zenvivel.switchmodel.R as SR

/** Start-up from the launcher: consent, the jump to MainActivity, the splash view. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashTest {
    private fun fromLauncher(): SplashActivity {
        val i = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Takes the first match, so the test follows whatever the manifest marks as launcher
        // instead of naming SplashActivity.
        val name = app.packageManager.queryIntentActivities(i, 0).first().activityInfo.name
        return launch(i.setClassName(app, name))
    }

    private fun click(id: Int) = dialog()!!.findViewById<Button>(id).performClick()

    private fun assertJumped(a: SplashActivity) {
        // The jump is delayed: nothing is started at once, but something must be after 500 ms of
        // idling.
        assertNull(nextStarted())
        idle(500)
        val next = nextStarted()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isSplash", false))
        assertTrue(a.isFinishing)
    }

    @Test
    fun firstLaunchAsksConsent() {
        var a = fromLauncher()
        assertTrue(app.getString(R.string.privacy_content) in texts(dialog()!!.window!!.decorView))
        click(CR.id.btn_privacy_disagree)
        // Two seconds of idling show that no delayed start is pending after disagreeing.
        idle(2000)
        assertNull(dialog())
        assertNull(nextStarted())
        assertFalse(a.isFinishing)
        assertEquals(0, prefs().getInt("FirstInApp", 0))

        a = fromLauncher()
        click(CR.id.btn_privacy_agree)
        assertEquals(1, prefs().getInt("FirstInApp", 0))
        assertJumped(a)
    }

    @Test
    fun laterLaunchJumpsWithoutDialog() {
        prefs().edit().putInt("FirstInApp", 1).commit()
        val a = fromLauncher()
        assertNull(dialog())
        assertJumped(a)
    }

    @Test
    fun splashShowsIconAndName() {
        prefs().edit().putInt("FirstInApp", 1).commit()
        val v = fromLauncher().findViewById<View>(com.google.android.material.R.id.container)
        assertEquals(app.getString(app.applicationInfo.labelRes), v.findViewById<TextView>(SR.id.bottom_appName).text)
        val bmp = (v.findViewById<ImageView>(SR.id.bottom_appIcon).drawable as BitmapDrawable).bitmap
        // ushr 24 takes the alpha byte, so this passes if any pixel is not fully transparent.
        assertTrue((0 until bmp.width).any { x -> (0 until bmp.height).any { bmp.getPixel(x, it) ushr 24 != 0 } })
    }
}
