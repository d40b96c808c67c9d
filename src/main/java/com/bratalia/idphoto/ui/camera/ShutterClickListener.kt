/*
 * Shutter click: asks the camera screen to take a photo.
 */
package com.bratalia.idphoto.ui.camera

import android.view.View

class ShutterClickListener(val activity: CameraActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.takePhoto()
    }
}
