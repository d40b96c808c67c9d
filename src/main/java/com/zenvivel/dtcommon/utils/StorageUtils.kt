package com.zenvivel.dtcommon.utils

import android.content.Context
import android.os.Environment

/**
 * Storage check: a(context) is true when external storage is mounted.
 */
object a {
    @JvmStatic
    fun a(context: Context): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
