/*
 * Handles the save button: it hides the logo view, scales the preview bitmap to the selected pixel
 * size and writes it to a timestamp-named file in the save directory. On failure it shows an
 * error; on success it registers the file with the media scanner and opens the success dialog,
 * whose confirmation goes to SaveCompleteListener.
 */
package com.bratalia.idphoto.ui.preview

import android.graphics.Bitmap
import android.view.View
import com.bratalia.idphoto.R
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.util.DialogUtils
import com.bratalia.idphoto.util.MediaUtils
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SavePhotoListener(private val activity: PreviewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        MobclickAgent.onEvent(activity.applicationContext, "save_photo_click")
        //隐藏logo标志
        activity.preMark.visibility = View.GONE
        //保存图片
        val fileDir = MediaUtils.saveDirectory

        val dir = File(fileDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // The name has one-second resolution, so two saves within the same second share one path
        // and the second overwrites the first.
        val sdf = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss")
        val datetime = sdf.format(Date())

        // The directory and name are joined with no separator, so saveDirectory has to end with
        // one.
        val filePath = "$fileDir$datetime.jpg"
        // Scaled with filtering to the chosen size, for example a 600 by 800 preview becomes 300
        // by 400; throws if previewBitmap or sizeBean is null.
        val photoWithCoverBitmap =
            Bitmap.createScaledBitmap(
                activity.previewBitmap!!,
                CameraConfig.getInstance().sizeBean!!.pxSize.width,
                CameraConfig.getInstance().sizeBean!!.pxSize.height,
                true
            )
        val file = File(filePath)
        try {
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            val out = FileOutputStream(file)
            // Writes PNG data; the quality value has no effect for PNG. compress answers false when
            // the stream fails to write.
            val written = photoWithCoverBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
            if (!written) throw IOException("photo not written")
        } catch (e: IOException) {
            // Nothing was saved: the error is shown, and no media scan or success dialog follows.
            e.printStackTrace()
            DialogUtils.showIconMessage(activity, activity.getString(R.string.message_save_error))
            return
        }

        //保存成功
        MediaUtils.scanFile(activity.applicationContext, filePath)

        //显示对话框
        DialogUtils.showSinglePicDialog(
            activity,
            R.drawable.local_path_pic,
            R.string.copy_save_success,
            R.string.confim_text,
            SaveCompleteListener(activity)
        )
    }

}
