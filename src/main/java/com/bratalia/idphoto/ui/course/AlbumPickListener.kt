/*
 * Opens the system image picker when its attached view is clicked, after CourseActivity's
 * permission check passes. The chosen image comes back to CourseActivity.onActivityResult under
 * its pickRequestCode.
 */
package com.bratalia.idphoto.ui.course

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.umeng.analytics.MobclickAgent

class AlbumPickListener(val activity: CourseActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // When permissions are missing, checkPermissions has already shown its popup and returned
        // false, so this click is dropped and the user must tap again.
        if (!activity.checkPermissions()) {
            return
        }
        MobclickAgent.onEvent(activity.applicationContext, "sizedetail_select_from_album")
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // The chooser result is matched by pickRequestCode, so the code here and in
            // onActivityResult must stay equal.
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), activity.pickRequestCode)
        } catch (ex: Exception) {
            // Any failure while building or starting the chooser ends in a toast, and the screen
            // stays open.
            Toast.makeText(activity, "选择图片失败了", Toast.LENGTH_SHORT).show()
            ex.printStackTrace()
        }
    }
}
