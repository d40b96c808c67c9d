/*
 * Only MEDIA_MOUNTED counts; a read-only mount or removed storage reports false.
 */
package com.zenvivel.dtcommon.utils

import android.content.Context
import android.os.Environment

/**
 * Storage check: isMounted(context) is true when external storage is mounted.
 */
object StorageUtils {
    @JvmStatic
    fun isMounted(context: Context): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
