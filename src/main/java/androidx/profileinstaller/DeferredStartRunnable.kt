package androidx.profileinstaller

import android.content.Context

import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider

import com.google.common.util.concurrent.ListenableFuture
import com.bratalia.idphoto.ui.camera.CameraActivity

/**
 * Runnable that dispatches on a: 0 runs the profile installer step with b and c, any other value
 * sets up the camera for b.
 */
class f(@JvmField val a: Int, @JvmField val b: Any, @JvmField val c: Any) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                val initializer = b as ProfileInstallerInitializer
                initializer.installAfterDelay(c as Context)
            }
            else -> {
                val activity = b as CameraActivity
                val future = c as ListenableFuture<ProcessCameraProvider?>
                // get() blocks until the provider future finishes and throws if it failed.
                activity.cameraProvider = future.get()
                // lens facing: 1 = back, 0 = front
                val lens = when {
                    // The back camera wins when both exist; with neither, this throws instead of
                    // starting.
                    activity.cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) == true -> 1
                    activity.cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) == true -> 0
                    else -> throw IllegalStateException("Back and front camera are unavailable")
                }
                // Set before startCamera so it reads the chosen lens.
                activity.lensFacing = lens
                activity.startCamera()
            }
        }
    }
}
