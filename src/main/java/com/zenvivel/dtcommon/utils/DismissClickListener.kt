/*
 * Closes the held popup whenever the view it is attached to is clicked.
 */
package com.zenvivel.dtcommon.utils

import android.view.View

/**
 * 权限弹框点击关闭监听
 */
class DismissClickListener constructor(@JvmField val popup: PermissionPopup) : View.OnClickListener {

    override fun onClick(view: View) {
        popup.dismiss()
    }
}
