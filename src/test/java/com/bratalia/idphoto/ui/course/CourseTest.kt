/*
 * Exercises the course screen and the way in from the size list. It checks the chosen row's texts,
 * the permission popup and system request, the album picker into the editor, and the
 * missing-storage error. setUp clears the shared popup holder and resets storage and size, since
 * an earlier test can leave them changed.
 */
package com.bratalia.idphoto.ui.course

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.util.Size
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bratalia.idphoto.R
import com.bratalia.idphoto.TestSupport as T
import com.bratalia.idphoto.bean.*
import com.bratalia.idphoto.ui.edit.EditActivity
import com.bratalia.idphoto.ui.more.MoreActivity
import com.zenvivel.dtcommon.utils.PermissionPopupHolder
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Size list, course screen, permission popup, album pick. */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    // Requested in this order, which the array comparison and the result arrays rely on.
    private val perms = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)

    @Before
    fun setUp() {
        PermissionPopupHolder.instance = null
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        CameraConfig.getInstance().sizeBean = SizeNameBean("a", "b", Size(295, 413), null, SizeType.ONE_INCH)
    }

    private fun course() = T.launch(CourseActivity::class.java)

    @Test
    fun moreListOpensCourse() {
        // Two of the nine rows are checked, each from a fresh size list.
        for (row in listOf(1, 7)) {
            val more = T.launch(MoreActivity::class.java)
            val list: RecyclerView = more.findViewById(R.id.m_recycler_view)
            assertEquals(9, list.adapter!!.itemCount)
            // Scrolling and then idling lets the row be laid out, so its holder exists to click.
            list.scrollToPosition(row)
            T.idle()
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            assertTrue(more.isFinishing)
            val shown = T.texts(T.launch<CourseActivity>(T.nextStarted()!!).window.decorView)
            // Takes element row of a string array; the px entry is expected with a "px" suffix.
            val at = { a: Int -> T.app.resources.getStringArray(a)[row] }
            val want = listOf(R.array.item_size_names, R.array.item_size_mm, R.array.item_size_others).map(at)
            assertTrue(shown.containsAll(want + (at(R.array.item_size_px) + "px")))
        }
    }

    @Test
    fun albumAsksForPermissions() {
        val c = course()
        val agree = {
            c.findViewById<View>(R.id.album).performClick()
            assertTrue(PermissionPopupHolder.instance.popup.isShowing)
            PermissionPopupHolder.instance.popup.contentView.findViewById<View>(R.id.btn_agree).performClick()
            T.idle()
        }
        agree()
        // The first agree must start exactly one system request, which Robolectric records as an
        // ACTION_REQUEST_PERMISSIONS intent.
        val first = shadowOf(c).lastRequestedPermission
        assertArrayEquals(perms, first.requestedPermissions)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, T.nextStarted()!!.action)
        assertNull(T.nextStarted())
        // Once CAMERA needs a rationale, agreeing shows an AlertDialog instead of asking again;
        // its positive button makes the new request.
        shadowOf(c.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        agree()
        assertSame(first, shadowOf(c).lastRequestedPermission)
        (T.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        T.idle()
        assertNotSame(first, shadowOf(c).lastRequestedPermission)
        // An all-denied result (-1) must produce one toast; then, with the permissions granted, an
        // all-granted result (0) must produce the other.
        c.onRequestPermissionsResult(128, perms, intArrayOf(-1, -1, -1))
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast())
        shadowOf(T.app).grantPermissions(*perms)
        c.onRequestPermissionsResult(128, perms, intArrayOf(0, 0, 0))
        assertEquals("获取权限成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun albumPicksIntoEditor() {
        shadowOf(T.app).grantPermissions(*perms)
        val c = course()
        // With the permissions already held, the album button goes straight to a chooser around
        // ACTION_GET_CONTENT, started for a result.
        c.findViewById<View>(R.id.album).performClick()
        val pick = shadowOf(c).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, pick.action)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val uri = "content://media/1"
        // The picked URI must reach the editor as the string extra uri, and the course screen must
        // finish.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        val edit = T.nextStarted()!!
        assertEquals(EditActivity::class.java.name, edit.component!!.className)
        assertEquals(uri, edit.getStringExtra("uri"))
        assertTrue(c.isFinishing)
    }

    @Test
    fun noStorageThenArrowCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        val c = course()
        c.findViewById<View>(R.id.album).performClick()
        // With storage unmounted, tapping album must show a dialog that contains error_no_sdcard.
        assertTrue(T.texts(T.dialog()!!.window!!.decorView).contains(c.getString(R.string.error_no_sdcard)))
        // The toolbar's navigation arrow is its ImageButton child, and clicking it must finish the
        // screen.
        val bar: Toolbar = c.findViewById(R.id.toolbar)
        (0 until bar.childCount).map(bar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(c.isFinishing)
    }
}
