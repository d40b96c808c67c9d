/*
 * Scales a base size to 1.5x or 0.8x depending on how many whole times it fits into the display's
 * pixel size.
 */
package com.bratalia.idphoto.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayUtils {
    /**
     * 获取最大缩放比例的长宽
     */
    fun getScaledSize(context: Context, baseWidth: Int, baseHeight: Int): Array<Int> {
        //获取渲染的分辨率
        val appContext = context.applicationContext
        val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val sysWidth = dm.widthPixels
        val sysHeight = dm.heightPixels
        // Integer division: 1080x2340 with base 300x400 gives 3 and 5, so 450x600; base 600x800
        // gives 1, so 480x640.
        return if(sysWidth/baseWidth >= 2 && sysHeight/baseHeight >= 3){
            arrayOf((baseWidth * 1.5).toInt(),(baseHeight * 1.5).toInt())//最大显示实际1.5倍
        }else{
            arrayOf((baseWidth * 0.8).toInt(),(baseHeight * 0.8).toInt())//最大显示实际0.8倍
        }
    }
}
