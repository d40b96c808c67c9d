/*
 * Tests the photo editor end to end under Robolectric with native graphics, so bitmaps hold real
 * pixels. editIntent writes a test PNG, sets the chosen size and can cut the network. Each test
 * then launches EditActivity and waits on originalBitmap, the cropped photo, or resultBitmap, the
 * processed one. The tests cover cropping and segmentation, network and server tips, background
 * colours, smoothing, the step to the preview and closing early.
 */
package com.bratalia.idphoto.ui.edit

import android.content.Intent
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Size
import android.view.View
import androidx.core.content.ContextCompat
import com.bratalia.idphoto.R
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.dialog
import com.bratalia.idphoto.TestSupport.idle
import com.bratalia.idphoto.TestSupport.launch
import com.bratalia.idphoto.TestSupport.nextStarted
import com.bratalia.idphoto.TestSupport.texts
import com.bratalia.idphoto.TestSupport.waitFor
import com.bratalia.idphoto.bean.*
import com.bratalia.idphoto.ui.preview.PreviewActivity
import com.bratalia.idphoto.util.DialogUtils
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.CountDownLatch

/** The intent that opens EditActivity on a 600x800 PNG of a dark ellipse on light grey. */
fun editIntent(type: SizeType = SizeType.ONE_INCH, net: Boolean = true): Intent {
    // Reset so that each launch starts without a DialogUtils.dialog from an earlier test.
    DialogUtils.dialog = null
    CameraConfig.instance.sizeBean = SizeNameBean("x", "25*35mm", Size(295, 413), null, type)
    // With no active network info, NetworkUtils.isNetworkAvailable returns false.
    if (!net) shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    val bmp = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
    // The oval spans (150,150) to (450,650), which leaves a 150 px grey margin on every side.
    Canvas(bmp).apply { drawColor(0xFFEEEEEE.toInt()); drawOval(RectF(150f, 150f, 450f, 650f), Paint().apply { color = 0xFF202020.toInt() }) }
    val f = File(app.cacheDir, "in.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    return Intent(app, EditActivity::class.java).putExtra("uri", Uri.fromFile(f).toString())
}

fun openEdit(type: SizeType = SizeType.ONE_INCH, net: Boolean = true): EditActivity = launch(editIntent(type, net))

/**
 * True only if a dialog is still showing and t is among its visible texts.
 */
fun shown(t: String) = dialog()?.let { t in texts(it.window!!.decorView) } == true

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditTest {
    @After fun tearDown() = Glide.tearDown()

    @Test fun cropsThenSegments() {
        val a = openEdit()
        waitFor { a.resultBitmap != null }
        val fg = a.originalBitmap!!
        // Cropped to the chosen 295x413. Pixel (2,2), in a corner, must be transparent, and
        // (147,206), the centre, must be opaque.
        assertEquals(295 to 413, fg.width to fg.height)
        assertEquals(0, Color.alpha(fg.getPixel(2, 2)))
        assertEquals(255, Color.alpha(fg.getPixel(147, 206)))
        assertSame(fg, (a.previewImage.drawable as BitmapDrawable).bitmap)
        val t = app.getString(R.string.message_loading_tips)
        // Exactly one dialog ever shown holds the loading tips, and it must be closed by now.
        assertFalse(ShadowDialog.getShownDialogs().single { t in texts(it.window!!.decorView) }.isShowing)
    }

    @Test fun noNetworkShowsTips() {
        val a = openEdit(net = false)
        waitFor { a.originalBitmap != null }
        // Without network the photo is still cropped to 295x413, and the network tips dialog
        // shows.
        assertEquals(295 to 413, a.originalBitmap!!.width to a.originalBitmap!!.height)
        assertTrue(shown(app.getString(R.string.message_net_tips)))
    }

    @Test fun colourButtonsSetBackgroundAndType() {
        val a = openEdit(net = false)
        waitFor { a.originalBitmap != null }
        // Each triple holds a button, the colour resource the preview background must take, and
        // the bgType that must follow.
        for ((b, c, t) in listOf(Triple(R.id.btn_haze_blue, R.color.blue2, ImageBgType.RED), Triple(R.id.btn_white, R.color.white2, ImageBgType.BLUE))) {
            a.findViewById<View>(b).performClick()
            assertEquals(ContextCompat.getColor(a, c), (a.previewImage.background as ColorDrawable).color)
            assertEquals(t, a.bgType)
        }
    }

    @Test fun passportFixesWhite() {
        val a = openEdit(SizeType.PASSPORT, net = false)
        waitFor { a.originalBitmap != null }
        // For PASSPORT the background picker is hidden and WHITE is fixed.
        assertEquals(View.GONE, a.selectBgLayout.visibility)
        assertEquals(ImageBgType.WHITE, a.bgType)
    }

    @Test fun sliderSmooths() {
        val a = openEdit(net = false)
        waitFor { a.originalBitmap != null }
        for (p in listOf(60, 0)) {
            // Setting progress alone does not start smoothing, so onStopTrackingTouch is called by
            // hand.
            a.seekBar.progress = p
            shadowOf(a.seekBar).onSeekBarChangeListener.onStopTrackingTouch(a.seekBar)
            waitFor { a.processJob!!.isCompleted }
            // The main looper is also run after the job completes, before the preview is checked.
            idle()
            assertSame(a.resultBitmap, (a.previewImage.drawable as BitmapDrawable).bitmap)
            // At 60 the result must differ in pixels from the original; at 0 it must match it.
            assertEquals(p == 0, a.resultBitmap!!.sameAs(a.originalBitmap))
        }
    }

    @Test fun nextOpensPreview() {
        val a = openEdit(net = false)
        waitFor { a.originalBitmap != null }
        // Next before any result exists must show the error dialog instead of opening the preview.
        shadowOf(a).clickMenuItem(R.id.action_next)
        assertTrue(shown("图片制作出错 请返回重试"))
        shadowOf(a.seekBar).onSeekBarChangeListener.onStopTrackingTouch(a.seekBar)
        waitFor { a.resultBitmap != null }
        shadowOf(a).clickMenuItem(R.id.action_next)
        val i = nextStarted()!!
        assertEquals(PreviewActivity::class.java.name, i.component!!.className)
        // The bitmap and type arrive in an ImageBinder under preview_value, and it must be the
        // same bitmap object.
        val b = i.extras!!.getBinder("preview_value") as ImageBinder
        assertSame(a.resultBitmap, b.bitmap)
        assertEquals(a.bgType, b.bgType)
    }

    @Test fun badAnswersShowServerTipsAndKeepPhoto() {
        val a = openEdit(net = false)
        waitFor { a.originalBitmap != null }
        val photo = a.originalBitmap
        for (answer in listOf(mapOf("error_code" to 216201, "error_msg" to "x"), mapOf("foreground" to "bm90IGFuIGltYWdl"))) {
            // Each server answer, first an error code and then a foreground string, goes straight
            // to ForegroundDecodeTask. Both must show the server tips and keep originalBitmap as
            // the same object.
            ForegroundDecodeTask(JSONObject(answer), a).run()
            assertTrue(shown(app.getString(R.string.message_server_tips)))
            assertSame(photo, a.originalBitmap)
        }
    }

    @Test fun iconMessageClosesOnlyItself() {
        val a = openEdit(net = false)
        waitFor { a.originalBitmap != null }
        // The no-network tips dialog, which is the latest one once loading is done.
        val net = ShadowDialog.getLatestDialog()
        idle(1000)
        shadowOf(a).clickMenuItem(R.id.action_next)
        idle(600)
        // After the clock moves on, the tips dialog must have closed while the error dialog from
        // next is still shown.
        assertFalse(net.isShowing)
        assertTrue(shown("图片制作出错 请返回重试"))
    }

    @Test fun sliderWithoutPhotoLeavesSmootherAlone() {
        // A missing file leaves the editor without a photo.
        val a = launch<EditActivity>(editIntent(net = false).putExtra("uri", "file:///missing.png"))
        a.seekBar.progress = 60
        shadowOf(a.seekBar).onSeekBarChangeListener.onStopTrackingTouch(a.seekBar)
        runBlocking { a.processJob!!.join() }
        // The smoothing job must end normally, not by cancellation, even with no photo.
        assertFalse(a.processJob!!.isCancelled)
    }

    @Test fun leavingBeforeLoadDropsIt() {
        val first = Robolectric.buildActivity(EditActivity::class.java, editIntent()).create()
        // The first editor is destroyed right after create. Waiting for the second to load gives
        // its work time to end, and the first must still have no originalBitmap.
        first.destroy()
        val second = openEdit(net = false)
        waitFor { second.originalBitmap != null }
        assertNull(first.get().originalBitmap)
    }

    @Test fun leavingDuringSmoothingKeepsSmootherForTheRun() {
        val c = Robolectric.buildActivity(EditActivity::class.java, editIntent(net = false)).setup()
        val a = c.get()
        waitFor { a.originalBitmap != null }
        val inRun = CountDownLatch(1)
        val leave = CountDownLatch(1)
        // A smoothing run that is inside the smoother's blocking calls when the editor closes.
        a.processJob = GlobalScope.launch(Dispatchers.Default) {
            a.skinSmooth.setSource(a.originalBitmap)
            a.skinSmooth.prepare()
            inRun.countDown()
            leave.await()
            a.resultBitmap = a.skinSmooth.render()
        }
        // Waits until the job is past prepare, then closes the editor while the job waits on
        // leave.
        inRun.await()
        c.pause().stop().destroy()
        leave.countDown()
        runBlocking { a.processJob!!.join() }
        // The render after the editor closed must still produce a bitmap.
        assertNotNull(a.resultBitmap)
    }
}
