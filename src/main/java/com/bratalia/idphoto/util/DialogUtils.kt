/*
 * Builds custom-layout alert dialogs in TransparentDialogStyle and keeps at most one in the shared
 * dialog field. Each show method inflates its view, calls dismissDialog, stores the newly created
 * dialog, then calls showDialog, which needs that field set. The field is also cleared by
 * DismissDialogRunnable when the icon message times out and by DismissDialogClickListener before
 * it forwards a button tap.
 */
package com.bratalia.idphoto.util

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bratalia.idphoto.R
import com.bratalia.idphoto.ui.preview.SaveCompleteListener
import java.lang.ref.WeakReference

/**
 * Holds a single dialog. Each show call dismisses the earlier one before it holds the new one.
 */
object DialogUtils {
    var dialog : AlertDialog? = null
    /**
     * Overwritten by each show call; get() is read while the caller's context parameter still
     * holds the context, so it is not null there.
     */
    var contextRef:WeakReference<Context>? = null

    /**
     * Clears the field only when the dialog is showing, so a held dialog that is not showing stays
     * put; anything dismiss throws is printed and ignored.
     */
    fun dismissDialog(){
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    fun showDialog(){
        //对话框大小自适应内容并居中显示
        val attributes = dialog!!.window!!.attributes
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        dialog!!.window!!.attributes = attributes
        dialog!!.show()
    }
    fun showIconMessage(context: Context, message: String){
        contextRef = WeakReference(context)
        val builder = AlertDialog.Builder(contextRef!!.get(),R.style.TransparentDialogStyle)
        val view = LayoutInflater.from(contextRef!!.get()).inflate(R.layout.dialog_custom,null,false)
        val iconView = view.findViewById<ImageView>(R.id.dialog_custom_icon)
        val messageView = view.findViewById<TextView>(R.id.dialog_custom_text)
        iconView.setImageResource(R.drawable.dialog_success)
        messageView.text = message
        // The old dialog is closed only after the new view is built, and just before the new one
        // replaces it in the field.
        dismissDialog()
        dialog = builder.setView(view).create()
        dialog!!.setCanceledOnTouchOutside(false)//点击外部不关闭
        showDialog()
        // Closes after 1.5 * 1000 = 1500 ms. The runnable holds this exact dialog, so it leaves
        // alone any newer dialog shown in the meantime. Handler() uses the calling thread's
        // looper.
        Handler().postDelayed(DismissDialogRunnable(dialog), (1.5 * 1000).toLong())
    }
    /**
     * Shows only the message text and has no timer, so it stays until dismissDialog or a later
     * show call.
     */
    fun showMessageDialog(context: Context,message: String){
        contextRef = WeakReference(context)
        val builder = AlertDialog.Builder(contextRef!!.get(),R.style.TransparentDialogStyle)
        val view = LayoutInflater.from(contextRef!!.get()).inflate(R.layout.dialog_custom,null,false)
        val messageView = view.findViewById<TextView>(R.id.dialog_custom_text)
        messageView.text = message
        dismissDialog()
        dialog = builder.setView(view).create()
        dialog!!.setCanceledOnTouchOutside(false)//点击外部不关闭
        showDialog()
    }
    /**
     * One picture, one message and one button; the button closes the dialog, then calls listener.
     */
    fun showSinglePicDialog(context: Context, pictureRes: Int, messageRes: Int, buttonRes: Int, listener: SaveCompleteListener){
        contextRef = WeakReference(context)
        val builder = AlertDialog.Builder(contextRef!!.get(),R.style.TransparentDialogStyle)
        val view = LayoutInflater.from(contextRef!!.get()).inflate(R.layout.dialog_single_pic,null,false)
        view.findViewById<ImageView>(R.id.dialog_pic).setImageResource(pictureRes)
        view.findViewById<TextView>(R.id.dialog_pic_text).setText(messageRes)
        val button = view.findViewById<Button>(R.id.dialog_pic_button)
        button.setText(buttonRes)
        // The button closes the held dialog first and then calls the listener.
        button.setOnClickListener(DismissDialogClickListener(listener))
        dismissDialog()
        dialog = builder.setView(view).create()
        dialog!!.setCanceledOnTouchOutside(false)//点击外部不关闭
        showDialog()
    }

    /**
     * Callback that DismissDialogClickListener calls after closing the dialog; it stores its
     * SaveCompleteListener as this type.
     */
    interface DialogClickListener {
        fun onClick()
    }
}
