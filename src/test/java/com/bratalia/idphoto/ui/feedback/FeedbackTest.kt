/*
 * Launches MFeedBackActivity twice under Robolectric. The first run submits whitespace and then
 * real text, checking the latest toast and isFinishing after each click. The second run closes the
 * screen with the toolbar arrow.
 */
package com.bratalia.idphoto.ui.feedback

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.launch
import com.dtbus.ggs.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Feedback: blank text is refused, text is thanked and closes, the arrow closes. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Test
    fun submitAndBack() {
        val intent = Intent(app, MFeedBackActivity::class.java)
        // The intent must resolve through the package manager, so the activity has to be declared
        // in the manifest.
        assertNotNull(intent.resolveActivity(app.packageManager))
        val a = launch<MFeedBackActivity>(intent)
        val edit = a.findViewById<EditText>(R.id.feedback_edit)
        // Only spaces, so the check has to trim the text rather than just test it for empty; the
        // screen must stay open.
        edit.setText("   ")
        a.findViewById<View>(R.id.feedback_sub).performClick()
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        edit.setText("保存太慢")
        a.findViewById<View>(R.id.feedback_sub).performClick()
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)

        val b = launch<MFeedBackActivity>(intent)
        // The arrow is found as the toolbar's first ImageButton child rather than by id.
        val bar = b.findViewById<Toolbar>(R.id.toolbar)
        (0 until bar.childCount).map(bar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(b.isFinishing)
    }
}
