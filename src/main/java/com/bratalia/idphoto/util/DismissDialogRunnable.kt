package com.bratalia.idphoto.util

/**
 * Closes whatever DialogUtils.dialog holds at the moment it runs, and only if that dialog is
 * showing.
 */
class DismissDialogRunnable : Runnable{
    override fun run(){
        try {
            if (DialogUtils.dialog != null && DialogUtils.dialog!!.isShowing) {
                DialogUtils.dialog!!.dismiss()
                DialogUtils.dialog = null
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
}
