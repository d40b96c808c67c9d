/*
 * Opens the camera screen when its attached view is clicked, once CourseActivity's permission
 * check passes, and records an analytics event first.
 */
package com.bratalia.idphoto.ui.course

import android.content.Intent
import android.view.View
import com.bratalia.idphoto.ui.camera.CameraActivity
import com.umeng.analytics.MobclickAgent

class ShotClickListener(val activity: CourseActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The camera starts only when checkPermissions returns true; otherwise its popup handles
        // the request.
        if (!activity.checkPermissions()) {
            return
        }
        MobclickAgent.onEvent(activity.applicationContext, "sizedetail_shot")
        activity.startActivity(Intent(activity.applicationContext, CameraActivity::class.java))
        // Finishes the course screen, so going back from the camera skips it.
        activity.finish()
    }
}
