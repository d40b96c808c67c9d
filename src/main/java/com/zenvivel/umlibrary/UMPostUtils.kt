/*
 * Forwards each call unchanged to the matching MobclickAgent method. Pause and resume take the
 * Activity itself; events take a Context, an event id and string attributes.
 */
package com.zenvivel.umlibrary

import android.app.Activity
import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Hands events and page pauses/resumes on to UMeng analytics.
 */
object UMPostUtils {
    fun onEventMap(context: Context, id: String, map: Map<String, String>) {
        MobclickAgent.onEvent(context, id, map)
    }

    fun onActivityPause(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    fun onActivityResume(activity: Activity) {
        MobclickAgent.onResume(activity)
    }
}
