/*
 * Receives whole-process lifecycle events from ProcessLifecycleOwner after App registers it, and
 * logs each event at error level.
 */
package com.bratalia.idphoto

import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ProcessLifecycleObserver(application: App) : DefaultLifecycleObserver {

    /**
     * Stays true until the first process onStart and is false from then on.
     */
    private var firstLaunch = true

    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")

    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")

    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver", "onResume")


    }

    override fun onStart(owner: LifecycleOwner) {
        if (firstLaunch) {
            firstLaunch = false
        }
        Log.e("AppObserver", "onStart")

    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver", "onStop")

    }


}
