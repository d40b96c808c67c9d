/*
 * Records the user's answer to the rating dialog in the id_photo_config preferences that
 * MainActivity reads. Rate and never set ShowThumbuped, which stops the dialog for good. Later
 * stores today as a yyyyMMdd number in LastRuntime, so the dialog waits until a later day. Cancel
 * writes hasBack into ShowThumbuped.
 */
package com.bratalia.idphoto.ui.main

import android.content.Context
import com.zenvivel.dtcommon.privacy.ThumbupDialog
import java.util.Date

class ThumbupCallback(val activity: MainActivity): ThumbupDialog.Callback {
    override fun onRate() {
        activity.applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).edit().putBoolean("ShowThumbuped",true).apply()
    }
    override fun onLater() {
        val date = Date(System.currentTimeMillis());

        val nowday = activity.dateFormat.format(date)
        val nowdayi = nowday.toLong()
        activity.applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).edit().putLong("LastRuntime",nowdayi).apply()
    }
    override fun onNever() {
        activity.applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).edit().putBoolean("ShowThumbuped",true).apply()
    }

    override fun onCancel(hasBack: Boolean) {
        activity.applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).edit().putBoolean("ShowThumbuped",hasBack).apply()
    }
}
