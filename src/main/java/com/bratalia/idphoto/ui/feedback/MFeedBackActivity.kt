/*
 * Collects feedback text and sends it, with device model, brand and SDK level, as a "feedback"
 * event map through UMPostUtils before closing. The keyboard opens shortly after initViews and
 * closes on pause, and onPause and onResume also report the lifecycle to UMPostUtils.
 */
package com.bratalia.idphoto.ui.feedback

import android.content.Context
import android.os.Build
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.zenvivel.umlibrary.UMPostUtils
import com.dtbus.ggs.R
import com.bratalia.idphoto.base.BaseActivity

class MFeedBackActivity : BaseActivity() {

    private lateinit var editText: EditText

    override fun getLayoutId() = R.layout.m_activity_feedback

    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val subButton = findViewById<Button>(R.id.feedback_sub)
        editText = findViewById(R.id.feedback_edit)
        toolbar.setNavigationOnClickListener { finish() }
        subButton.setOnClickListener {
            // Only space characters are stripped, so input made of just spaces is rejected while
            // tabs or newlines still pass.
            if (editText.text.toString().replace(" ", "") != "") {
                // Disabled so further taps cannot post the event again before finish() closes the
                // screen.
                subButton.isEnabled = false
                val map = hashMapOf<String, String>()
                // Dash-joined, so model M, brand B, SDK 34 and text hi give M-B-34-hi.
                map["back"] = Build.MODEL + "-" + Build.BRAND + "-" + Build.VERSION.SDK_INT + "-" + editText.text.toString()
                UMPostUtils.onEventMap(applicationContext, "feedback", map)
                Toast.makeText(applicationContext, "感谢反馈", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(applicationContext, "请填写意见", Toast.LENGTH_SHORT).show()
            }
        }
        // Waits 200 ms after initViews before focusing the field and asking for the keyboard.
        editText.postDelayed({
            editText.requestFocus()
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputManager.showSoftInput(editText, 0)
        }, 200)
    }

    override fun initData() {

    }

    override fun onPause() {
        super.onPause()
        //友盟
        UMPostUtils.onActivityPause(this)
        // Any exception while hiding the keyboard is swallowed, so the pause continues.
        try {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        //友盟
        UMPostUtils.onActivityResume(this)
    }
}
