/*
 * Closes the given MoreActivity when the toolbar's navigation button is clicked.
 */
package com.bratalia.idphoto.ui.more

import android.view.View

class MoreBackListener(private val activity: MoreActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
