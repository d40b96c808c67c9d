/*
 * Shows the details of the ID photo size chosen in CameraConfig, then sends the user on by one of
 * two routes: pick an image from the album, or open the camera. Both click listeners first call
 * checkPermissions. It returns true only when storage is mounted and the storage and camera
 * permissions are held. Otherwise it shows a hint popup whose agree callback runs the actual
 * permission request. Results come back through onRequestPermissionsResult to EasyPermissions. An
 * album pick returns through onActivityResult and opens EditActivity with the image URI.
 */
package com.bratalia.idphoto.ui.course

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.zenvivel.dtcommon.utils.PermissionPopup
import com.zenvivel.dtcommon.utils.PermissionPopupHolder
import com.zenvivel.dtcommon.utils.StorageUtils
import com.bratalia.idphoto.PermissionList
import com.bratalia.idphoto.R
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.ui.edit.EditActivity
import com.bratalia.idphoto.util.DialogUtils
import com.tools.permissions.library.DOPermissions
import com.tools.permissions.library.easypermissions.EasyPermissions
import com.umeng.analytics.MobclickAgent
import pub.devrel.easypermissions.helper.PermissionHelper
import java.lang.ref.WeakReference
import java.util.Arrays

class CourseActivity : BaseActivity(), DOPermissions.DOPermissionsCallbacks {
    override fun getLayoutId() = R.layout.activity_course

    private lateinit var toolbar: Toolbar
    private lateinit var title: TextView
    private lateinit var rinseSize: TextView
    private lateinit var pixelSize: TextView
    private lateinit var otherDesc: TextView
    private lateinit var album: Button
    private lateinit var photograph: Button

    companion object {
        const val defaultCode = 0
    }

    /**
     * Request code for the album chooser; onActivityResult handles only this code.
     */
    val pickRequestCode = 1

    /**
     * Type for the anonymous callback passed to PermissionPopup; it adds nothing to
     * OnAgreeListener.
     */
    interface CourseCallback : PermissionPopup.OnAgreeListener

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // sizeBean must be set before this screen starts: each access uses !!, so a null throws
        // here.
        rinseSize.text = CameraConfig.instance.sizeBean!!.mm
        // A size of 295 by 413 pixels shows as "295*413px".
        pixelSize.text = "${CameraConfig.instance.sizeBean!!.pxSize.width}*" +
                "${CameraConfig.instance.sizeBean!!.pxSize.height}px"

        // A null or empty description leaves the layout's own text in place.
        if (!CameraConfig.instance.sizeBean!!.sizeDesc.isNullOrEmpty()) {
            otherDesc.text = CameraConfig.instance.sizeBean!!.sizeDesc
        }
        title.text = CameraConfig.instance.sizeBean!!.name

        // Runs after initViews, since these lateinit views are assigned there.
        album.setOnClickListener(AlbumPickListener(this))
        photograph.setOnClickListener(ShotClickListener(this))
    }

    override fun initViews() {
        title = findViewById(R.id.title)
        toolbar = findViewById(R.id.toolbar)
        rinseSize = findViewById(R.id.rinse_size)
        pixelSize = findViewById(R.id.pixel_size)
        otherDesc = findViewById(R.id.other_desc)
        album = findViewById(R.id.album)
        photograph = findViewById(R.id.photograph)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        // The toolbar's navigation button closes this screen.
        toolbar.setNavigationOnClickListener(CourseCloseListener(this))
    }

    /**
     * Returns false in every case except all permissions already held, so callers stop and wait
     * for the user to tap again after granting.
     */
    fun checkPermissions(): Boolean {
        var granted = false
        if (StorageUtils.isMounted(this.applicationContext)) {
            if (!EasyPermissions.hasPermissions(
                    this,
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"
                )
            ) {
                // The holder is a shared singleton, created lazily; its popup field tracks the
                // single hint popup.
                if (PermissionPopupHolder.instance == null) {
                    PermissionPopupHolder.instance = PermissionPopupHolder()
                }
                val popupHolder = PermissionPopupHolder.instance
                // Closes the hint popup, then requests the permissions (or reports them as granted)
                val callback = object : CourseCallback {
                    // Runs when the hint popup is confirmed. It rebuilds the shared holder if it
                    // has been dropped since the popup opened.
                    override fun onAgree() {
                        if (PermissionPopupHolder.instance == null) {
                            PermissionPopupHolder.instance = PermissionPopupHolder()
                        }
                        val holder = PermissionPopupHolder.instance
                        val shown = holder.popup
                        if (shown != null && shown.isShowing) {
                            // The popup is closed before any system permission dialog or rationale
                            // dialog appears.
                            holder.popup.dismiss()
                        }
                        val permissions = DOPermissions.getInstance()
                        val activity = this@CourseActivity
                        // Takes the first three entries of PermissionList.permissions as the set
                        // to request.
                        val perms = Arrays.copyOf(PermissionList.permissions, 3)
                        val previous = permissions.activityRef
                        // The old reference is cleared before it is replaced. DOPermissions keeps the
                        // activity only weakly, so it can't keep this screen alive.
                        if (previous != null && previous.get() != null) {
                            permissions.activityRef.clear()
                        }
                        permissions.activityRef = WeakReference(activity)
                        // The helper is built from the weakly held activity, which was set just
                        // above.
                        val requestHelper = PermissionHelper.newInstance(permissions.activityRef.get())
                        val okText = requestHelper.context.getString(android.R.string.ok)
                        val cancelText = requestHelper.context.getString(android.R.string.cancel)
                        // The check is repeated because permissions may have been granted while
                        // the popup was open.
                        if (!EasyPermissions.hasPermissions(requestHelper.context, *perms)) {
                            var showRationale = false
                            // A rationale is shown when at least one permission was denied before
                            // and the system asks for an explanation.
                            for (perm in perms) {
                                if (requestHelper.shouldShowRequestPermissionRationale(perm)) {
                                    showRationale = true
                                    break
                                }
                            }
                            if (showRationale) {
                                // Shows the rationale dialog with the standard OK and Cancel
                                // labels, then requests with code 128.
                                requestHelper.requestPermissions("需要开启必要权限", okText, cancelText, -1, 128, *perms)
                                return
                            }
                            // No rationale is needed, so the system dialog is requested directly
                            // with the same code 128.
                            requestHelper.directRequestPermissions(128, *perms)
                            return
                        }
                        val host = requestHelper.host
                        // Every entry is 0, which is PackageManager.PERMISSION_GRANTED, so the
                        // result is sent to the host as a full grant.
                        val grantResults = IntArray(perms.size)
                        EasyPermissions.onRequestPermissionsResult(128, perms, grantResults, host)
                    }
                }
                val shownPopup = popupHolder.popup
                // A new popup opens only when none is showing, so repeated taps don't stack
                // popups.
                if (shownPopup == null || !shownPopup.isShowing) {
                    val popup = PermissionPopup(this, callback)
                    popupHolder.popup = popup
                    // Anchored to the title view at the top of the window.
                    popup.showAtLocation(title, Gravity.TOP, 0, 0)
                }
            } else {
                granted = true
            }
        } else {
            // Without mounted storage, the user gets a message and the method returns false.
            DialogUtils.showIconMessage(this, resources.getString(R.string.error_no_sdcard))
        }
        return granted
    }

    override fun onResume() {
        super.onResume()
        // Analytics sessions are paired: onResume here and onPause below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onPermissionsDenied(perms: MutableList<String>) {
        Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * A toast appears only when all three permissions are now held, so a partial grant shows
     * nothing.
     */
    override fun onPermissionsGranted(perms: ArrayList<String>?) {
        if (EasyPermissions.hasPermissions(
                this,
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
            )
        ) {
            Toast.makeText(this, "获取权限成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the system result to EasyPermissions, which dispatches the granted and denied
        // callbacks with this activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code leaves this screen open.
        if (requestCode == pickRequestCode) {
            if (resultCode == RESULT_OK) {
                // A successful pick is expected to carry data; the URI is passed on to the editor
                // as a string extra named "uri".
                val uri = data!!.data
                val intent = Intent(applicationContext, EditActivity::class.java)
                intent.putExtra("uri", "$uri")
                startActivity(intent)
                // Finishes this screen, so going back from the editor skips it.
                finish()
            }
        }
    }
}
