/*
 * Runs when the user confirms the save-success dialog: logs a save event tagged with the selected
 * size and background colour, then returns RESULT_OK and closes the preview.
 */
package com.bratalia.idphoto.ui.preview

import android.app.Activity
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.ImageBgType
import com.bratalia.idphoto.util.DialogUtils
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

class SaveCompleteListener(private val activity: PreviewActivity) : DialogUtils.DialogClickListener {

    override fun onClick() {
        // The single "mag" value joins pixel size and colour, for example "300*400-RED"; it needs
        // sizeBean set, since !! throws otherwise.
        val map = HashMap<String, String>()
        when (activity.bgType) {
            ImageBgType.WHITE -> {
                map["mag"] =
                    "${CameraConfig.getInstance().sizeBean!!.pxSize.width}*${
                        CameraConfig.getInstance().sizeBean!!.pxSize.height
                    }-WHITE"
            }
            ImageBgType.RED -> {
                map["mag"] =
                    "${CameraConfig.getInstance().sizeBean!!.pxSize.width}*${
                        CameraConfig.getInstance().sizeBean!!.pxSize.height
                    }-RED"
            }
            ImageBgType.BLUE -> {
                map["mag"] =
                    "${CameraConfig.getInstance().sizeBean!!.pxSize.width}*${
                        CameraConfig.getInstance().sizeBean!!.pxSize.height
                    }-BLUE"
            }
        }
        MobclickAgent.onEvent(activity.applicationContext, "save_photo_succeed", map)

        // The result is set before finish so the calling screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
