/*
 * A plain SplashHost for an activity; container and callback start as null for the caller to fill.
 */
package com.zenvivel.switchmodel.splash

import android.app.Activity
import android.widget.FrameLayout

class SplashBuilder(override val context: Activity) : SplashHost {
    override var container: FrameLayout? = null
    override var callback: SplashCallback? = null
}
