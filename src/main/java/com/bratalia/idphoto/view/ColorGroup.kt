/*
 * A RadioGroup whose btnId reads checkedRadioButtonId, which is -1 while no colour is checked.
 */
package com.bratalia.idphoto.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/**
 * The background colour picker; btnId is the id of the checked colour button.
 */
class ColorGroup(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {
    val btnId: Int
        get() = checkedRadioButtonId
}
