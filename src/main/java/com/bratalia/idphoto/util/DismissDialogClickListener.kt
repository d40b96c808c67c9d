/*
 * Closes and clears the dialog held by DialogUtils if it is showing, then calls the wrapped
 * listener, even if dismiss threw. Storing a SaveCompleteListener as DialogClickListener requires
 * it to implement that interface.
 */
package com.bratalia.idphoto.util

import android.view.View
import com.bratalia.idphoto.ui.preview.SaveCompleteListener

class DismissDialogClickListener(clickListener: SaveCompleteListener):View.OnClickListener {
    val clickListener: DialogUtils.DialogClickListener = clickListener

    override fun onClick(v: View?) {
        try {
            if (DialogUtils.dialog != null && DialogUtils.dialog!!.isShowing) {
                DialogUtils.dialog!!.dismiss()
                DialogUtils.dialog = null
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        clickListener.onClick()

    }
}
