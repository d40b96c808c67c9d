/*
 * Changes the preview's background colour and the activity's bgType when a colour button in
 * colorGroup is chosen.
 */
package com.bratalia.idphoto.ui.edit

import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.bratalia.idphoto.R
import com.bratalia.idphoto.bean.ImageBgType

class BgColorListener internal constructor(private val activity: EditActivity) :
    RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, id: Int) {
        // Without a loaded photo the choice is ignored, so the colour and bgType stay as they
        // were.
        if (activity.originalBitmap != null) {
            // The branch reads the selected button from colorGroup.btnId, not from the id argument
            // passed to this callback.
            when (activity.colorGroup.btnId) {
                // Each branch sets the preview background from a colour resource and sets bgType,
                // which EditActivity later sends to the preview screen together with the photo.
                R.id.btn_white -> {
                    activity.previewImage.setBackgroundColor(
                        ContextCompat.getColor(
                            activity.applicationContext,
                            R.color.white2
                        )
                    )
                    activity.bgType = ImageBgType.BLUE
                }
                R.id.btn_haze_blue -> {
                    activity.previewImage.setBackgroundColor(
                        ContextCompat.getColor(
                            activity.applicationContext,
                            R.color.blue2
                        )
                    )
                    activity.bgType = ImageBgType.RED
                }
                R.id.btn_blue_violet -> {
                    activity.previewImage.setBackgroundColor(
                        ContextCompat.getColor(
                            activity.applicationContext,
                            R.color.page_bg
                        )
                    )
                    activity.bgType = ImageBgType.WHITE
                }
                else -> {
                }
            }
        }
    }
}
