/*
 * Builds a full-screen popup that explains why the storage and camera permissions are needed. The
 * constructor inflates the layout, fills in the message, and attaches two click listeners. A tap
 * on the body closes the popup through DismissClickListener. A tap on the agree button goes to
 * CallbackDismissListener, which calls the callback and then closes the popup. The popup is only
 * set up here, and showing it is left to the caller.
 */
package com.zenvivel.dtcommon.utils

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenvivel.dtcommon.R
import com.bratalia.idphoto.ui.course.CourseActivity.CourseCallback

/**
 * 权限说明弹框
 */
class PermissionPopup(context: Context?, callback: CourseCallback?) : PopupWindow() {
    @JvmField
    var popupView: View? = null
    @JvmField
    var agreeButton: TextView? = null
    @JvmField
    var messageText: TextView? = null

    init {
        popupView = LayoutInflater.from(context)
                .inflate(R.layout.popwin_permission_alert, null)

        agreeButton = popupView?.findViewById(R.id.btn_agree)
        messageText = popupView?.findViewById(R.id.txt_msg)
        val bodyLayout = popupView?.findViewById<RelativeLayout>(R.id.permission_body)
        // A tap on the body closes the popup without calling the callback.
        bodyLayout?.setOnClickListener(DismissClickListener(this))

        val privacyMsg = "1.需要开启存储权限,用于保存图片\n2.需要开启相机权限,用于拍摄照片"

        // The message replaces the layout's text only when it is not empty.
        privacyMsg.let { message ->
            if (!TextUtils.isEmpty(message))
                messageText?.text = message
        }

        val agreeTitle = ""

        // A title replaces the button text only when it is not empty.
        agreeTitle.let { title ->
            if (!TextUtils.isEmpty(title))
                agreeButton?.text = title
        }
        agreeButton?.setOnClickListener(CallbackDismissListener(callback, this))

        setContentView(popupView)
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = false
        animationStyle = R.style.popwin_anim
    }

    /**
     * CallbackDismissListener stores its CourseCallback argument as this type, so CourseCallback
     * must implement it.
     */
    interface OnAgreeListener {
        fun onAgree()
    }
}
