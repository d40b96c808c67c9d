/*
 * Consent dialog content: the text and both buttons are wired at construction, and the caller
 * assigns dialog later.
 */
package com.zenvivel.dtcommon.privacy

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zenvivel.dtcommon.R

/**
 * The consent dialog: the caller builds dialog from builder and view; each button closes it and
 * tells listener.
 */
class PrivacyDialog(activity: Activity, content: String) {
    val builder = AlertDialog.Builder(activity)
    val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null)
    /**
     * Must be assigned before either button is tapped, because the click handlers dismiss it and
     * reading a lateinit before assignment throws.
     */
    lateinit var dialog: AlertDialog
    var listener: Listener? = null

    init {
        view.findViewById<TextView>(R.id.privacy_text).text = content
        view.findViewById<Button>(R.id.btn_privacy_agree).setOnClickListener {
            // Dismissed before the listener runs, so a listener that leaves the screen meets a
            // closed dialog; with a null listener the tap only closes it.
            dialog.dismiss()
            listener?.onAgree()
        }
        view.findViewById<Button>(R.id.btn_privacy_disagree).setOnClickListener {
            dialog.dismiss()
            listener?.onDisagree()
        }
    }

    interface Listener {
        fun onAgree()
        fun onDisagree()
    }
}
