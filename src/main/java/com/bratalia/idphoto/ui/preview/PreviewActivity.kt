/*
 * Shows the finished ID photo on the chosen background colour and lets the user save it. initData
 * fills the size labels from the shared CameraConfig and takes the photo and background type from
 * an ImageBinder in the intent. It composites them on a coroutine while a loading dialog shows,
 * then dismisses the dialog and displays the result on the main thread. SavePhotoListener and
 * SaveCompleteListener read previewBitmap and bgType from this activity.
 */
package com.bratalia.idphoto.ui.preview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import api.reward.Reward_API_TT
import com.bratalia.idphoto.R
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.ImageBgType
import com.bratalia.idphoto.bean.ImageBinder
import com.bratalia.idphoto.util.DialogUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PreviewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_preview
    }

    lateinit var toolbar: Toolbar
    lateinit var previewImage: ImageView
    lateinit var preRinse: TextView
    lateinit var prePixel: TextView
    lateinit var preSave: Button
    lateinit var preMark: TextView

    /**
     * Starts as the raw photo from the binder and is replaced by the composited bitmap when the
     * job finishes; the save listener scales whatever it holds at click time.
     */
    var previewBitmap: Bitmap? = null

    init {
        Reward_API_TT.getInstance()
    }

    /**
     * Stays WHITE unless the binder supplies another type; it is also read for the save analytics
     * event.
     */
    var bgType: ImageBgType = ImageBgType.WHITE

    var saveJob: Job? = null

    /**
     * Needs CameraConfig.sizeBean already set, since each !! throws otherwise; a 300 by 400 pixel
     * size shows as "300*400px". Without the preview_value binder extra, no dialog, compositing or
     * save listener is set up.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        //展示设置的尺寸文字
        preRinse.text = CameraConfig.getInstance().sizeBean!!.mm
        prePixel.text = "${CameraConfig.getInstance().sizeBean!!.pxSize.width}*${
            CameraConfig.getInstance().sizeBean!!.pxSize.height
        }px"

        //获取照片预览的值
        intent.extras?.getBinder("preview_value")?.let {
            //显示加载对话框
            DialogUtils.showMessageDialog(
                this,
                resources.getString(R.string.photo_handle_loading_tips)
            )

            // Throws ClassCastException if the extra is some other binder type.
            val binder = it as ImageBinder

            //获取预览的图片
            previewBitmap = binder.bitmap
            bgType = binder.bgType

            // GlobalScope.launch runs on the default background dispatcher; the job is kept so
            // onDestroy can cancel it.
            saveJob = GlobalScope.launch {
                //转换背景色
                when (bgType) {
                    ImageBgType.RED -> {
                        val bmp = BitmapFactory.decodeResource(resources, R.drawable.red_bg)
                        previewBitmap = overlapBitmap(bmp, previewBitmap!!)
                    }
                    ImageBgType.BLUE -> {
                        val bmp = BitmapFactory.decodeResource(resources, R.drawable.blue_bg)
                        previewBitmap = overlapBitmap(bmp, previewBitmap!!)
                    }
                    ImageBgType.WHITE -> {
                        val bmp = BitmapFactory.decodeResource(resources, R.drawable.white_bg)
                        previewBitmap = overlapBitmap(bmp, previewBitmap!!)
                    }
                }
                // Dialog and view calls must happen on the main thread.
                runOnUiThread{
                    DialogUtils.dismissDialog()
                    previewImage.setImageBitmap(previewBitmap)
                }
            }

            //保存按钮的点击事件
            preSave.setOnClickListener(SavePhotoListener(this))
        }
    }

    // Draws the photo over the background into a new bitmap of the photo's size
    private fun overlapBitmap(background: Bitmap, foreground: Bitmap): Bitmap {
        // The background is drawn at the origin without scaling, so any part beyond the photo's
        // size is cut off and any area it does not cover stays transparent; transparent photo
        // pixels let the background show through.
        val result = Bitmap.createBitmap(foreground.width, foreground.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(background, 0f, 0f, null)
        canvas.drawBitmap(foreground, 0f, 0f, null)
        canvas.save()
        canvas.restore()
        return result
    }

    override fun initViews() {
        MobclickAgent.onEvent(applicationContext, "photo_preview_show")
        toolbar = findViewById(R.id.preview_toolbar)
        previewImage = findViewById(R.id.image_preview)
        preRinse = findViewById(R.id.size_mm_text)
        prePixel = findViewById(R.id.size_px_text)
        preSave = findViewById(R.id.save_button)
        preMark = findViewById(R.id.logo_mark)

        toolbar.setNavigationOnClickListener(PreviewBackListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the compositing job to stop once the activity is gone.
        saveJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

}
