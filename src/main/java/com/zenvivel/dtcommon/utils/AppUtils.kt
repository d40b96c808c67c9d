/*
 * App-level helpers that read from PackageManager: the analytics channel from manifest meta-data,
 * and the icon rendered to a bitmap.
 */
package com.zenvivel.dtcommon.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas

object AppUtils {

    /**
     * The UMENG_CHANNEL meta-data of the manifest's application, "" when it has none.
     */
    fun getUmengChannel(context: Context): String {
        // Without GET_META_DATA, metaData is not filled in, and the channel would come back empty.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }

    /**
     * Draws the app icon (an adaptive icon too) into a bitmap of its own size.
     */
    fun getAppIcon(context: Context, packageName: String): Bitmap {
        val packageManager = context.packageManager
        val drawable = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager)
        // Intrinsic sizes are -1 for drawables that have none, and createBitmap rejects sizes
        // below 1, so such an icon becomes a 1x1 bitmap.
        val bitmap = Bitmap.createBitmap(
            maxOf(drawable.intrinsicWidth, 1),
            maxOf(drawable.intrinsicHeight, 1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
