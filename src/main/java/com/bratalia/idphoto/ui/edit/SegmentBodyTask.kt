/*
 * Encodes the activity's original bitmap as PNG and sends it to the Baidu body-analysis
 * segmentation call, asking only for the foreground. The reply is then posted to
 * ForegroundDecodeTask on the UI thread. bodySeg returns its result directly, so this function
 * blocks until the reply arrives.
 */
package com.bratalia.idphoto.ui.edit

import android.graphics.Bitmap
import com.baidu.aip.bodyanalysis.AipBodyAnalysis
import java.io.ByteArrayOutputStream

fun segmentBodyTask(editActivity: EditActivity) {
    val options = hashMapOf<String, String>()
    // 只获取人像前景图
    options["type"] = "foreground"

    // 初始化一个AipBodyAnalysis
    val appId = "YOUR_APP_ID"
    val apiKey = "YOUR_API_KEY"
    val secretKey = "YOUR_SECRET_KEY"
    val client = AipBodyAnalysis(appId, apiKey, secretKey)
    // 可选：设置网络连接参数
    client.setConnectionTimeoutInMillis(5000)
    client.setSocketTimeoutInMillis(30000)
    // 传入可选参数调用接口
    val stream = ByteArrayOutputStream()
    // originalBitmap must be set before this runs, or the !! throws. PNG is lossless, so the
    // quality value of 100 has no effect.
    editActivity.originalBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
    val image = stream.toByteArray()

    val res = client.bodySeg(image, options)
    editActivity.runOnUiThread(ForegroundDecodeTask(res, editActivity))
}
