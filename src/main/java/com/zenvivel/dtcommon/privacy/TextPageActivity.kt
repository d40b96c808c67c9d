/*
 * Base for the fixed text screens; each subclass passes its two string resources through a
 * no-argument constructor, which is the form the system uses to create activities.
 */
package com.zenvivel.dtcommon.privacy

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zenvivel.dtcommon.R

/**
 * A text screen with a back arrow: titleRes in the toolbar, textRes below it.
 */
open class TextPageActivity(private val titleRes: Int, private val textRes: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_page)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(titleRes)
        // The toolbar's navigation icon only finishes the page.
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.page_text).setText(textRes)
    }
}
