/*
 * Looks up the channel name; it gives the same result as AppUtils.getUmengChannel, including the
 * empty case.
 */
package com.zenvivel.dtcommon.utils

import android.content.Context

object ChannelUtils {
    fun getChannelName(context: Context): String = AppUtils.getUmengChannel(context)
}
