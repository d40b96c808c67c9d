/*
 * The single test polls forty times. Each pass advances the main looper by 100 ms and launches one
 * intent the app started, which becomes the front activity, so chains such as splash to main are
 * followed. picture() then draws that window with any showing dialog centred on it.
 */
package com.bratalia.idphoto

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.bratalia.idphoto.TestSupport.launch
import com.bratalia.idphoto.TestSupport.texts
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start, not a test: `mvn -Pstart test` creates App on Robolectric (the app's host here), launches the
 * manifest's MAIN/LAUNCHER activity as a launcher would, follows the activities it starts while the main
 * looper runs for a few seconds, then prints the activity in front with the texts it shows and writes a PNG
 * of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        var front: Activity = launch(launcher.setClassName(app, info.name))
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // nextStartedActivity yields one intent per pass; a second one waits for the next
            // pass.
            shadowOf(app).nextStartedActivity?.let { front = launch(it) }
        }
        // Only the latest dialog counts, and only while it is still showing.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("Activity in front: ${front.javaClass.name}")
        texts(front.window.decorView).filter { it.isNotBlank() }.forEach { println("  text: $it") }
        dialog?.let { d -> println("Dialog showing:"); texts(d.window!!.decorView).filter { it.isNotBlank() }.forEach { println("  text: $it") } }
        val file = File("target/start.png")
        FileOutputStream(file).use { picture(front, dialog).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window picture: ${file.absolutePath}")
    }

    private fun picture(activity: Activity, dialog: Dialog?): Bitmap {
        val decor = activity.window.decorView
        // Under the configured 360x640 dp at xxhdpi (3x), a full-screen decor gives a 1080 by 1920
        // bitmap.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        // Offsets by half the size difference, so a 900x600 dialog on 1080x1920 is drawn from (90,
        // 660).
        dialog?.window?.decorView?.let { d ->
            canvas.translate(((decor.width - d.width) / 2).toFloat(), ((decor.height - d.height) / 2).toFloat())
            d.draw(canvas)
        }
        return bitmap
    }
}
