/*
 * Closes the camera screen when its attached view is clicked.
 */
package com.bratalia.idphoto.ui.camera

import android.view.View

class CameraCloseListener(val activity: CameraActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
