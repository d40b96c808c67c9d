/*
 * Handles a tap on the permission popup's agree button by notifying the given listener, if there
 * is one, and then closing the popup.
 */
package com.zenvivel.dtcommon.utils

import android.view.View

import com.bratalia.idphoto.ui.course.CourseActivity.CourseCallback

/**
 * 同意按钮点击事件
 */
class CallbackDismissListener constructor(agreeListener: CourseCallback?, popup: PermissionPopup) : View.OnClickListener {
    @JvmField
    val agreeListener: PermissionPopup.OnAgreeListener? = agreeListener
    @JvmField
    val dismissOnClick = true
    @JvmField
    val popup: PermissionPopup = popup

    override fun onClick(view: View) {
        agreeListener?.onAgree()
        // dismissOnClick is always true, so the popup is closed after every agree tap.
        if (dismissOnClick)
            popup.dismiss()
    }

}
