/*
 * Receives CameraX's result for one capture into file, on the main executor that CameraActivity
 * passes.
 */
package com.bratalia.idphoto.ui.camera

import android.content.Intent
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.bratalia.idphoto.ui.edit.EditActivity
import java.io.File

/**
 * Hands the saved photo to the editor under "path" and closes the camera; the editor deletes the
 * file when it closes.
 */
class PhotoSavedCallback(val activity: CameraActivity, val file: File) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        val intent = Intent(activity, EditActivity::class.java)
        intent.putExtra("path", file.absolutePath)
        activity.startActivity(intent)
        // Finishing after the start leaves the editor on top and takes the camera off the back
        // stack.
        activity.finish()
    }

    override fun onError(exception: ImageCaptureException) {
        // On failure only a toast appears; the camera stays open for another try.
        Toast.makeText(activity, "拍照失败", Toast.LENGTH_SHORT).show()
    }
}
