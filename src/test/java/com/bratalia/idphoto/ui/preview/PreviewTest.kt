/*
 * Reaches PreviewActivity the way the app does. A lazily opened EditActivity, waited on until its
 * resultBitmap exists, gets a colour button and its Next menu item. The intent it starts is then
 * launched and waited on until saveJob completes. The tests read the preview pixels, save into
 * DCIM, force a failing save and close the screen with the arrow, and Glide is torn down after
 * each one.
 */
package com.bratalia.idphoto.ui.preview

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.bratalia.idphoto.R
import com.bratalia.idphoto.TestSupport.dialog
import com.bratalia.idphoto.TestSupport.idle
import com.bratalia.idphoto.TestSupport.launch
import com.bratalia.idphoto.TestSupport.nextStarted
import com.bratalia.idphoto.TestSupport.waitFor
import com.bratalia.idphoto.ui.edit.openEdit
import com.bratalia.idphoto.ui.edit.shown
import com.bratalia.idphoto.util.MediaUtils
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

/** PreviewActivity as opened by EditActivity's Next on a segmented photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest {
    /**
     * JUnit builds a new instance per test, so each test opens one EditActivity and every
     * preview() call in it reuses that activity, as the colour loop does.
     */
    private val edit by lazy { openEdit().also { a -> waitFor { a.resultBitmap != null } } }

    @After fun tearDown() = Glide.tearDown()

    private fun preview(btn: Int = R.id.btn_haze_blue): PreviewActivity {
        edit.findViewById<View>(btn).performClick()
        shadowOf(edit).clickMenuItem(R.id.action_next)
        val p = launch<PreviewActivity>(nextStarted()!!)
        // The pixel and save checks below depend on saveJob having finished first.
        waitFor { p.saveJob!!.isCompleted }
        idle()
        return p
    }

    @Test fun showsPhotoOverChosenColour() {
        // Pixel (0,0) must be the chosen colour resource and (147,206) must equal the edit
        // result's pixel, so the photo lies unchanged over the fill.
        for ((btn, col) in listOf(R.id.btn_haze_blue to R.color.blue2, R.id.btn_white to R.color.white2)) {
            val p = preview(btn)
            val bmp = (p.previewImage.drawable as BitmapDrawable).bitmap
            assertEquals(ContextCompat.getColor(p, col), bmp.getPixel(0, 0))
            assertEquals(edit.resultBitmap!!.getPixel(147, 206), bmp.getPixel(147, 206))
            assertNull(dialog())
        }
    }

    @Test fun saveWritesFileAndClosesBoth() {
        val p = preview()
        p.preSave.performClick()
        assertEquals(View.GONE, p.preMark.visibility)
        val path = ShadowMediaScannerConnection.getSavedPaths().single()
        // A name of four digits then five dot-separated pairs, such as 1234.56.78.90.12.34.jpg,
        // matches.
        assertTrue(path, Regex(".+/DCIM/DOIdPhoto/\\d{4}(\\.\\d\\d){5}\\.jpg").matches(path))
        val saved = BitmapFactory.decodeFile(path)
        // The same 295 by 413 that MainTest expects for the one-inch card.
        assertEquals(295 to 413, saved.width to saved.height)
        dialog()!!.findViewById<View>(R.id.dialog_pic_button).performClick()
        assertTrue(p.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(p).resultCode)
        // Hands EditActivity RESULT_OK for its started-for-result intent, which must make it
        // finish too.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(edit.isFinishing)
    }

    @Test fun failedSaveSaysSoAndStays() {
        val p = preview()
        // Puts a plain file where the save directory should be so the save fails; finally removes
        // that file so later saves work.
        val dir = File(MediaUtils.saveDirectory)
        dir.deleteRecursively()
        dir.parentFile!!.mkdirs()
        dir.createNewFile()
        try {
            p.preSave.performClick()
            assertTrue(shown(p.getString(R.string.message_save_error)))
            assertFalse(p.isFinishing)
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty())
        } finally {
            dir.delete()
        }
    }

    @Test fun arrowClosesWithoutResult() {
        // Unlike the save dialog's button, the arrow leaves RESULT_CANCELED.
        val p = preview()
        (0 until p.toolbar.childCount).map { p.toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(p.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).resultCode)
    }
}
