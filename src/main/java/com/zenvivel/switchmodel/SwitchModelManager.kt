/*
 * Keeps an optional SplashHolder on a manager that is reached through a volatile, nullable static
 * instance.
 */
package com.zenvivel.switchmodel

import com.zenvivel.switchmodel.splash.SplashHolder

class SwitchModelManager {
    @JvmField
    var splashHolder: SplashHolder? = null

    companion object {
        @JvmField
        @Volatile
        var instance: SwitchModelManager? = null
    }

}
