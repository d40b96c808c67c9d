/*
 * Robolectric helpers shared by the screen tests. Tests launch activities with launch and read the
 * intents the app started with nextStarted. They move the paused main looper with idle, or with
 * waitFor for work that finishes on background threads. dialog and texts inspect what is on
 * screen.
 */
package com.bratalia.idphoto

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Shared steps of the tests: the app's preferences, launching as the system does, running the main looper. */
object TestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    fun prefs() = app.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE)

    /** Launches the activity that [intent] names, as the system would, through to resumed. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    fun <T : Activity> launch(cls: Class<T>): T = launch(Intent(app, cls))

    /** The next activity intent the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Advances the main looper clock by millis and runs what became due; with 0 it runs only what
     * is already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [done] holds, for work that ends on other threads (Glide, coroutines). */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        // Fails with IllegalStateException "timed out". Each pass advances looper time by 10 ms
        // and sleeps 10 ms of real time, so other threads can progress.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(10)
            Thread.sleep(10)
        }
    }

    /**
     * Null when the latest dialog has already been closed.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Every visible text under [view]. */
    fun texts(view: View): List<String> = when {
        // Invisible or gone subtrees are skipped. Children are read depth first in order, and
        // Buttons count because they are TextViews.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
