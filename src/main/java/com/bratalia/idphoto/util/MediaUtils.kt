/*
 * Gives the photo save directory under external DCIM and helpers that have the media scanner index
 * a file or delete a file by path.
 */
package com.bratalia.idphoto.util

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

/*** 文件保存及刷新帮助类*/
class MediaUtils {

    companion object {
        /**
         * Ends with a separator, so callers can append a file name directly.
         */
        val saveDirectory = Environment.getExternalStorageDirectory().path + File.separator + "DCIM" + File.separator + "DOIdPhoto" +File.separator
        fun scanFile(context:Context,filePath: String) {
            val paths:ArrayList<String> = ArrayList()
            paths.add(filePath)
            MediaScannerConnection.scanFile(context, paths.toTypedArray(), null, ScanCompletedListener())
        }
        /**
         * Ignores context and the result of delete, so a failed delete goes unnoticed.
         */
        fun deleteTmpFile(context: Context, path: String) {
            File(path).delete()
        }
    }
}
