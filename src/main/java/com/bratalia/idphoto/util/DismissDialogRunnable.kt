package com.bratalia.idphoto.util

import android.app.AlertDialog

/**
 * Closes the icon message it was posted for, and only if that dialog is still showing; a later
 * show would have dismissed it, so while it shows DialogUtils.dialog still holds it.
 */
class DismissDialogRunnable(private val iconDialog: AlertDialog?) : Runnable{
    override fun run(){
        try {
            if (iconDialog != null && iconDialog.isShowing) {
                iconDialog.dismiss()
                DialogUtils.dialog = null
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
