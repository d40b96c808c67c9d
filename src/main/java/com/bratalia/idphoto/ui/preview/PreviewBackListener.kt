/*
 * Closes the given PreviewActivity when the toolbar's navigation button is clicked.
 */
package com.bratalia.idphoto.ui.preview

import android.view.View

class PreviewBackListener(private val activity: PreviewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
