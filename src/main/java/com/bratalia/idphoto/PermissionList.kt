/*
 * Groups the storage read, storage write and camera permissions into one array.
 */
package com.bratalia.idphoto

import android.Manifest

object PermissionList {

    val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

}
