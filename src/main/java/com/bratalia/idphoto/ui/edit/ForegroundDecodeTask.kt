/*
 * Takes a segmentation response and, when its Base64 foreground field decodes to a bitmap, makes
 * that bitmap the activity's originalBitmap and a copy its resultBitmap, shows it and closes the
 * loading dialog. Any failure shows the server error message instead. It touches views and
 * dialogs, so it must be run on the UI thread.
 */
package com.bratalia.idphoto.ui.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.bratalia.idphoto.R
import com.bratalia.idphoto.util.DialogUtils
import org.json.JSONObject

/**
 * 解析返回结果中的前景图并显示
 */
internal class ForegroundDecodeTask(private val json: JSONObject, private val activity: EditActivity) :
    Runnable {
    override fun run() {
        try {
            // org.json's getString throws when the key is absent, so a response without foreground
            // goes straight to the outer catch.
            if (json.getString("foreground") != null) {
                var foreground: Bitmap? = null
                // A bad Base64 string leaves foreground null, and so do undecodable bytes. The !!
                // below then throws into the outer catch before the photo is replaced, and that
                // catch shows the server message.
                try {
                    val data = Base64.decode(json.getString("foreground"), Base64.DEFAULT)
                    val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                    foreground = bitmap
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                activity.originalBitmap = foreground!!
                // resultBitmap is built from a mutable ARGB_8888 copy, so it is a separate object
                // from originalBitmap, and the next button has a photo to send even before the
                // slider is used.
                activity.resultBitmap = Bitmap.createBitmap(activity.originalBitmap!!.copy(Bitmap.Config.ARGB_8888, true))
                activity.previewImage.setImageBitmap(activity.originalBitmap)
                try {
                    // The shared dialog reference is cleared after dismissing; a failure here is
                    // only logged and leaves the new photo in place.
                    if (null != DialogUtils.dialog && DialogUtils.dialog!!.isShowing) {
                        DialogUtils.dialog!!.dismiss()
                        DialogUtils.dialog = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (json.getString("error_code") != null) {
                DialogUtils.dismissDialog()
                DialogUtils.showIconMessage(
                    activity,
                    activity.
                    resources.getString(R.string.message_server_tips)
                )
            } else {
                DialogUtils.dismissDialog()
                DialogUtils.showIconMessage(
                    activity,
                    activity.resources.getString(R.string.message_server_tips)
                )
            }
        } catch (e: Exception) {
            // The full response is logged before the server message is shown.
            e.printStackTrace()
            Log.e("idphoto", json.toString())
            DialogUtils.dismissDialog()
            DialogUtils.showIconMessage(
                activity,
                activity.resources.getString(R.string.message_server_tips)
            )
        }
    }
}
