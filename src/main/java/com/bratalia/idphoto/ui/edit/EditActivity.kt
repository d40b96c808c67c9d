/*
 * Loads the photo named by the intent's path or uri extra through Glide at the configured pixel
 * size, crops its centre to that size and shows it for ID-photo editing. Once the crop is shown,
 * segmentBodyTask runs on a background coroutine if the network is available. The slider runs skin
 * smoothing from originalBitmap into resultBitmap. The next menu item hands resultBitmap and
 * bgType to PreviewActivity, and an OK result from it closes this screen too. originalBitmap,
 * resultBitmap, bgType and processJob are shared with BgColorListener, ForegroundDecodeTask and
 * the coroutines launched here.
 */
package com.bratalia.idphoto.ui.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.amnix.skinsmoothness.AmniXSkinSmooth
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvivel.dtcommon.utils.NetworkUtils
import com.bratalia.idphoto.R
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.ImageBgType
import com.bratalia.idphoto.bean.ImageBinder
import com.bratalia.idphoto.bean.SizeType
import com.bratalia.idphoto.ui.preview.PreviewActivity
import com.bratalia.idphoto.util.DialogUtils
import com.bratalia.idphoto.util.DisplayUtils
import com.bratalia.idphoto.util.MediaUtils
import com.bratalia.idphoto.view.ColorGroup
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditActivity : BaseActivity() {
    companion object {

        /**
         * 从图片中心裁剪出证件照尺寸并显示
         */
        private fun showCroppedImage(activity: EditActivity, bitmap: Bitmap) {
            // Centre crop: for a 600x800 bitmap and a pxSize of 295x413, x = 300 - 147 = 153 and y
            // = 400 - 206 = 194, giving a 295x413 region. createBitmap throws if the bitmap is
            // narrower or shorter than pxSize, because an offset goes negative.
            activity.originalBitmap = Bitmap.createBitmap(
                bitmap,
                bitmap.width / 2 - (CameraConfig.getInstance().sizeBean!!.pxSize.width / 2),
                bitmap.height / 2 - (CameraConfig.getInstance().sizeBean!!.pxSize.height / 2),
                CameraConfig.getInstance().sizeBean!!.pxSize.width,
                CameraConfig.getInstance().sizeBean!!.pxSize.height
            )
            if (activity.originalBitmap != null) {
                // 预览图大小
                val layoutParams = activity.previewImage.layoutParams
                val sizes = DisplayUtils.getScaledSize(
                    activity.applicationContext,
                    CameraConfig.getInstance().sizeBean!!.pxSize.width,
                    CameraConfig.getInstance().sizeBean!!.pxSize.height
                )
                layoutParams.width = sizes[0]
                layoutParams.height = sizes[1]
                activity.previewImage.layoutParams = layoutParams
                activity.previewImage.setImageBitmap(activity.originalBitmap)
                // ID card, driving licence and passport sizes hide the background chooser and fix
                // the background to page_bg with bgType WHITE; other size types keep the chooser
                // and the current bgType.
                when (CameraConfig.getInstance().sizeBean!!.sizeType) {
                    SizeType.ID_CARD, SizeType.DRIVING_LICENSE, SizeType.PASSPORT -> {
                        activity.selectBgLayout.visibility = View.GONE
                        activity.previewImage.setBackgroundColor(
                            ContextCompat.getColor(activity.applicationContext, R.color.page_bg)
                        )
                        activity.bgType = ImageBgType.WHITE
                    }
                    else -> {

                    }
                }
                // The loading dialog opens before the job starts; when offline, only a message is
                // shown and no segmentation is started.
                if (NetworkUtils.isNetworkAvailable(activity.applicationContext)) {
                    DialogUtils.showMessageDialog(
                        activity,
                        activity.resources.getString(R.string.message_loading_tips)
                    )
                    // processJob keeps only the latest job: a later slider job replaces this
                    // reference, and onDestroy cancels only the job it holds last.
                    activity.processJob = GlobalScope.launch(Dispatchers.Default) {
                        segmentBodyTask(activity)
                    }
                } else {
                    DialogUtils.showIconMessage(
                        activity,
                        activity.resources.getString(R.string.message_net_tips)
                    )
                }
            } else {
                DialogUtils.showIconMessage(
                    activity,
                    activity.resources.getString(R.string.message_image_error)
                )
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit
    }

    // 取单例，未创建时先创建
    val skinSmooth: AmniXSkinSmooth = run {
        // AmniXSkinSmooth.instance is shared state, so this activity reuses any instance already
        // created, and onDestroy releases that same instance.
        if (AmniXSkinSmooth.instance == null) {
            AmniXSkinSmooth.instance = AmniXSkinSmooth()
        }
        AmniXSkinSmooth.instance
    }
    /**
     * originalBitmap starts as the centre crop and is replaced by the decoded foreground in
     * ForegroundDecodeTask; smoothing always starts from it.
     */
    var originalBitmap: Bitmap? = null
    /**
     * resultBitmap is set by slider releases and by ForegroundDecodeTask; while it is null, the
     * next button shows an error instead of opening the preview.
     */
    var resultBitmap: Bitmap? = null
    var processJob: Job? = null
    lateinit var previewImage: ImageView
    lateinit var toolbar: Toolbar
    lateinit var seekBar: SeekBar
    lateinit var selectBgLayout: LinearLayout
    lateinit var colorGroup: ColorGroup

    // 上一页面传过来的图片路径
    var imagePath: String? = null
    /**
     * bgType starts as WHITE and is changed by BgColorListener or by the size type in
     * showCroppedImage; it is sent along with resultBitmap to PreviewActivity.
     */
    var bgType: ImageBgType = ImageBgType.WHITE

    /**
     * 打开预览页面的请求码
     */
    var requestCode = 22

    /**
     * initData expects initViews to have run, since it uses colorGroup, seekBar and previewImage;
     * the listeners are wired before the load starts, so they are in place when the photo appears.
     */
    override fun initData() {
        colorGroup.setOnCheckedChangeListener(BgColorListener(this))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Smoothing runs only when the slider is released, not on each progress change.
                // Each release starts a new job on Dispatchers.Default and posts the result back
                // with runOnUiThread, because views may only be touched on the main thread.
                processJob = GlobalScope.launch(Dispatchers.Default) {
                    MobclickAgent.onEvent(applicationContext, "beauty_bar_move")
                    val progress = seekBar.progress.toFloat()
                    // Progress 0, or no photo loaded yet, skips smoothing and shows originalBitmap
                    // as it is. The slider is disabled during smoothing, so no second drag starts a
                    // run on the shared skinSmooth.
                    if (progress > 0 && originalBitmap != null) {
                        runOnUiThread { seekBar.isEnabled = false }
                        // Each run starts again from originalBitmap, so the effect never stacks:
                        // releasing at 30 after 60 gives a level-30 image. The one progress value
                        // sets the levels, the smooth level and the white level alike.
                        skinSmooth.setSource(originalBitmap)
                        skinSmooth.prepare()
                        skinSmooth.setLevels(progress, progress)
                        skinSmooth.setSmoothLevel(progress)
                        skinSmooth.setWhiteLevel(progress)
                        resultBitmap = skinSmooth.render()
                        // 显示图片
                        runOnUiThread {
                            seekBar.isEnabled = true
                            previewImage.setImageBitmap(resultBitmap)
                        }
                    } else {
                        // Here resultBitmap is the same object as originalBitmap, not a copy.
                        resultBitmap = originalBitmap
                        runOnUiThread { previewImage.setImageBitmap(resultBitmap) }
                    }
                }
            }
        })
        // A path extra is used if present; otherwise the uri extra is parsed instead and must be
        // present.
        imagePath = intent.getStringExtra("path")
        if (imagePath != null) {
            // Loading with this activity ties the request to it: leaving the screen clears the
            // request, so onResourceReady does not arrive after the activity is destroyed.
            Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .override(
                    CameraConfig.getInstance().sizeBean!!.pxSize.width,
                    CameraConfig.getInstance().sizeBean!!.pxSize.height
                )
                .into(object : CustomTarget<Bitmap>() {
                    // A failed load only shows a toast; with originalBitmap still null, colour
                    // choices are ignored and the next button reports an error.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Toast.makeText(
                            applicationContext,
                            "加载图片失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        showCroppedImage(this@EditActivity, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            val uri = Uri.parse(intent.getStringExtra("uri"))
            Glide.with(this)
                .asBitmap()
                .override(
                    CameraConfig.getInstance().sizeBean!!.pxSize.width,
                    CameraConfig.getInstance().sizeBean!!.pxSize.height
                )
                .load(uri)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Toast.makeText(
                            applicationContext,
                            "加载图片失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        showCroppedImage(this@EditActivity, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    override fun initViews() {
        MobclickAgent.onEvent(applicationContext, "editpage_show")
        toolbar = findViewById(R.id.v_toolbar)
        previewImage = findViewById(R.id.iv_image)
        seekBar = findViewById(R.id.seek_bar)
        selectBgLayout = findViewById(R.id.select_bg_layout)
        colorGroup = findViewById(R.id.color_group)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(BackClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // this.requestCode is needed because the parameter hides the field of the same name. Only
        // an OK result from the preview screen closes this one; other results leave editing open.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 删除原来的图片
        if (imagePath != null) {
            MediaUtils.deleteTmpFile(applicationContext, imagePath!!)
        }
        if (processJob != null) {
            processJob!!.cancel()
        }
        // cancel cannot stop the smoother's blocking calls, so a running job keeps it until it ends.
        processJob?.invokeOnCompletion { skinSmooth.release() } ?: skinSmooth.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_next) {
            // The bitmap goes through putBinder inside an ImageBinder, so within this process
            // PreviewActivity receives the object itself rather than bitmap bytes copied into the
            // intent.
            if (resultBitmap != null) {
                val intent = Intent(this, PreviewActivity::class.java)
                // 传递bean参数
                val bundle = Bundle()
                bundle.putBinder(
                    "preview_value",
                    ImageBinder(resultBitmap!!, bgType)
                )
                intent.putExtras(bundle)
                startActivityForResult(intent, requestCode)
            } else {
                DialogUtils.showIconMessage(
                    this,
                    "图片制作出错 请返回重试"
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

}
