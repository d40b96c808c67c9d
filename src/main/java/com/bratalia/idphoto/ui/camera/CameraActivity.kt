/*
 * A CameraX capture screen. initData requests the process camera provider. When it is ready,
 * DeferredStartRunnable stores it in cameraProvider, sets lensFacing and calls startCamera, which
 * binds a preview and an ImageCapture to this activity's lifecycle. The shutter then calls
 * takePhoto, and the saved file goes to PhotoSavedCallback.
 */
package com.bratalia.idphoto.ui.camera

import android.widget.Button
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.profileinstaller.DeferredStartRunnable
import com.bratalia.idphoto.R
import com.bratalia.idphoto.base.BaseActivity
import java.io.File

/**
 * Shows the camera preview; the shutter saves a photo to a file and hands its path to the editor.
 */
class CameraActivity : BaseActivity() {

    /**
     * Null until the provider future completes; startCamera dereferences it with !!, so it must
     * not run earlier.
     */
    var cameraProvider: ProcessCameraProvider? = null
    var lensFacing = CameraSelector.LENS_FACING_BACK
    var imageCapture: ImageCapture? = null
    lateinit var previewView: PreviewView

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    override fun initViews() {
        previewView = findViewById(R.id.preview_view)
        findViewById<Button>(R.id.btn_close).setOnClickListener(CameraCloseListener(this))
        findViewById<Button>(R.id.btn_shutter).setOnClickListener(ShutterClickListener(this))
    }

    override fun initData() {
        // DeferredStartRunnable picks the lens once the provider is ready, then calls startCamera.
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener(DeferredStartRunnable(1, this, future), ContextCompat.getMainExecutor(this))
    }

    fun startCamera() {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        imageCapture = ImageCapture.Builder().build()
        val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        // Clears any earlier binding, so a repeated startCamera replaces the use cases instead of
        // adding to them.
        cameraProvider!!.unbindAll()
        cameraProvider!!.bindToLifecycle(this, selector, preview, imageCapture)
    }

    fun takePhoto() {
        // Each shot gets a new name stamped with milliseconds, in the external cache when one
        // exists and otherwise in the internal cache.
        val file = File(externalCacheDir ?: cacheDir, "${System.currentTimeMillis()}.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        // Until startCamera has run, imageCapture is null and a tap does nothing.
        imageCapture?.takePicture(options, ContextCompat.getMainExecutor(this), PhotoSavedCallback(this, file))
    }
}
