/*
 * Handles a tapped size row: the chosen bean goes into the shared CameraConfig before
 * CourseActivity starts, and this list screen then closes.
 */
package com.bratalia.idphoto.ui.more

import android.content.Intent
import com.bratalia.idphoto.adapter.SizeAdapter
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.SizeNameBean
import com.bratalia.idphoto.ui.course.CourseActivity

class SizeItemClickListener(
    private val sizes: ArrayList<SizeNameBean>,
    private val activity: MoreActivity
) : SizeAdapter.SizeItemListener {
    override fun onItemClick(position: Int) {
        // position must index the same list the adapter displays; an out-of-range position throws.
        CameraConfig.getInstance().sizeBean = sizes[position]
        activity.startActivity(Intent(activity.applicationContext, CourseActivity::class.java))
        activity.finish()
    }

}
