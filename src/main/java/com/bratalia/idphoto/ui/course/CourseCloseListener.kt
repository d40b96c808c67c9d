/*
 * Closes the course screen when its attached view is clicked.
 */
package com.bratalia.idphoto.ui.course

import android.view.View

class CourseCloseListener(val activity: CourseActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
