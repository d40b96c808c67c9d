/*
 * Drives CameraActivity under Robolectric with shadow cameras registered in CameraManager before
 * launch, so the real CameraX provider finds them. Each test adds a back camera, a front camera or
 * both, launches, and waits until startCamera has bound an ImageCapture. The saved-photo test
 * calls PhotoSavedCallback directly instead of shooting.
 */
package com.bratalia.idphoto.ui.camera

import android.Manifest.permission.*
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics as CC
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Environment
import android.util.Size
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import com.bratalia.idphoto.R
import com.bratalia.idphoto.TestSupport as T
import com.bratalia.idphoto.bean.*
import com.bratalia.idphoto.ui.course.CourseActivity
import com.bratalia.idphoto.ui.edit.EditActivity
import com.bumptech.glide.Glide
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.io.File

/** Camera screen: shoot, lens choice and binding, saved photo to the editor. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CameraTest {
    @Before
    fun setUp() {
        // Grants every permission the screens ask for, mounts storage, and sets a 295x413 size so
        // screens that read CameraConfig find one.
        shadowOf(T.app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        CameraConfig.getInstance().sizeBean = SizeNameBean("a", "b", Size(295, 413), null, SizeType.ONE_INCH)
    }

    @After
    fun tearDown() {
        // Shuts the process camera provider down and waits, so the next test gets a provider that
        // sees its own cameras.
        val done = ProcessCameraProvider.shutdown()
        T.waitFor { done.isDone }
        Glide.tearDown()
    }

    private fun addCamera(id: String, facing: Int) {
        // Characteristics for a full-level, backward-compatible camera with sensor orientation 90.
        // It offers 1920x1080 in three output formats, with a matching active array.
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        val px = Size(1920, 1080)
        shadowOf(c).apply {
            set(CC.LENS_FACING, facing)
            set(CC.SENSOR_ORIENTATION, 90)
            set(CC.INFO_SUPPORTED_HARDWARE_LEVEL, CC.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            set(CC.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CC.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            set(CC.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, px).addOutputSize(0x22, px).addOutputSize(0x23, px).build())
            set(CC.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, px.width, px.height))
        }
        shadowOf(T.app.getSystemService(CameraManager::class.java)).addCamera(id, c)
    }

    private fun bound(cam: CameraActivity) = cam.also {
        // Done once startCamera has made an ImageCapture and the provider reports it bound;
        // cameraProvider is set by then.
        T.waitFor { cam.imageCapture?.let { cam.cameraProvider!!.isBound(it) } == true }
    }

    @Test
    fun shootOpensBackCameraAndCloseFinishes() {
        addCamera("1", CC.LENS_FACING_FRONT)
        addCamera("0", CC.LENS_FACING_BACK)
        val course = T.launch(CourseActivity::class.java)
        // The course screen's photograph button must finish that screen and start the camera
        // screen, which is then launched from that intent.
        course.findViewById<View>(R.id.photograph).performClick()
        assertTrue(course.isFinishing)
        val cam = bound(T.launch(T.nextStarted()!!))
        // 1 is LENS_FACING_BACK: with both cameras present, the back one is chosen.
        assertEquals(1, cam.lensFacing)
        cam.findViewById<View>(R.id.btn_close).performClick()
        assertTrue(cam.isFinishing)
    }

    @Test
    fun frontCameraOnly() {
        addCamera("1", CC.LENS_FACING_FRONT)
        // With only a front camera, lensFacing is 0, which is LENS_FACING_FRONT.
        assertEquals(0, bound(T.launch(CameraActivity::class.java)).lensFacing)
    }

    @Test
    fun savedPhotoToEditorThenDeleted() {
        addCamera("0", CC.LENS_FACING_BACK)
        val cam = T.launch(CameraActivity::class.java)
        // The callback is called directly with a one-byte file in the cache, so no real capture is
        // needed.
        val file = File(cam.cacheDir, "shot.jpg").apply { writeBytes(byteArrayOf(1)) }
        PhotoSavedCallback(cam, file).onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file)))
        val edit = T.nextStarted()!!
        assertEquals(EditActivity::class.java.name, edit.component!!.className)
        assertEquals(file.absolutePath, edit.getStringExtra("path"))
        assertTrue(cam.isFinishing)
        // Creating and then destroying the editor with that intent must delete the file.
        Robolectric.buildActivity(EditActivity::class.java, edit).setup().destroy()
        assertFalse(file.exists())
    }
}
