/*
 * Runs one of two start steps on whatever thread its executor uses. CameraActivity.initData posts
 * it with kind 1, itself and the provider future to the main executor, so the camera branch runs
 * only after the future has completed. That branch stores the provider on the activity, picks a
 * lens and then calls startCamera, which needs both values set.
 */
package androidx.profileinstaller

import android.content.Context

import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider

import com.google.common.util.concurrent.ListenableFuture
import com.bratalia.idphoto.ui.camera.CameraActivity

/**
 * Runnable that dispatches on kind: 0 runs the profile installer step with target and argument,
 * any other value sets up the camera for target.
 */
class DeferredStartRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // The casts throw ClassCastException when target or argument does not match kind,
                // and every kind other than 0 takes the camera branch.
                val initializer = target as ProfileInstallerInitializer
                initializer.installAfterDelay(argument as Context)
            }
            else -> {
                val activity = target as CameraActivity
                val future = argument as ListenableFuture<ProcessCameraProvider?>
                // get() blocks until the provider future finishes and throws if it failed.
                activity.cameraProvider = future.get()
                val lens = when {
                    // The back camera wins when both exist; with neither, this throws instead of
                    // starting.
                    activity.cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) == true -> CameraSelector.LENS_FACING_BACK
                    activity.cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) == true -> CameraSelector.LENS_FACING_FRONT
                    else -> throw IllegalStateException("Back and front camera are unavailable")
                }
                // Set before startCamera so it reads the chosen lens.
                activity.lensFacing = lens
                activity.startCamera()
            }
        }
    }
}
