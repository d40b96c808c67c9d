/*
 * Closes the edit screen when the toolbar navigation button is tapped.
 */
package com.bratalia.idphoto.ui.edit

import android.view.View

class BackClickListener internal constructor(private val activity: EditActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
