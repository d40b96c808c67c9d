/*
 * A callback for MediaScannerConnection scans whose only effect is a log line.
 */
package com.bratalia.idphoto.util

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

/**
 * Logs the scanned file once the media scanner has added it to the gallery.
 */
class ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        // Logged at error level under the tag idphoto; a null path or uri prints as null.
        Log.e("idphoto", "scan completed: $path $uri")
    }
}
