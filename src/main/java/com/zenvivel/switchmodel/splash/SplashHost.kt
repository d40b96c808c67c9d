/*
 * The contract of splash hosts: context is fixed, while container and callback may be null or
 * replaced.
 */
package com.zenvivel.switchmodel.splash

import android.app.Activity
import android.widget.FrameLayout

/**
 * What SplashPresenter needs: the activity, the container it shows the splash in and the callback.
 */
interface SplashHost {
    val context: Activity
    var container: FrameLayout?
    var callback: SplashCallback?
}
