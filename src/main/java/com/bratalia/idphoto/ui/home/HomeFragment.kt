/*
 * Shows the home screen's four preset photo-size cards and a button for more sizes. setupViews
 * loads three parallel string arrays holding names, millimetre sizes and pixel sizes. Clicking a
 * card logs an analytics event, stores the matching preset as the shared CameraConfig size and
 * opens CourseActivity. The more button only logs an event and opens MoreActivity. The arrays must
 * be loaded before any click, and their first four entries must follow the card order.
 */
package com.bratalia.idphoto.ui.home

import android.content.Intent
import android.util.Size
import android.view.View
import android.widget.Button
import androidx.cardview.widget.CardView
import com.bratalia.idphoto.R
import com.bratalia.idphoto.base.BaseFragment
import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.SizeNameBean
import com.bratalia.idphoto.bean.SizeType
import com.bratalia.idphoto.ui.course.CourseActivity
import com.bratalia.idphoto.ui.more.MoreActivity
import com.umeng.analytics.MobclickAgent

class HomeFragment(): BaseFragment(), View.OnClickListener{

    /**
     * Parallel arrays: one index selects the same preset in all three.
     */
    private lateinit var nameArray: Array<String>
    private lateinit var mmArray: Array<String>
    private lateinit var pxArray: Array<String>

    private lateinit var oneInch: CardView
    private lateinit var twoInch: CardView
    private lateinit var threeInch: CardView
    private lateinit var fourInch: CardView
    private lateinit var moreInch: Button

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun setupViews() {
        nameArray = resources.getStringArray(R.array.name_photo_size)
        mmArray = resources.getStringArray(R.array.mm_photo_size)
        pxArray = resources.getStringArray(R.array.px_photo_size)
    }

    override fun findViews() {
        oneInch = rootView.findViewById(R.id.home_one_inch)
        twoInch = rootView.findViewById(R.id.home_two_inch)
        threeInch = rootView.findViewById(R.id.home_three_inch)
        fourInch = rootView.findViewById(R.id.home_four_inch)
        moreInch = rootView.findViewById(R.id.home_more_inch)

        oneInch.setOnClickListener(this)
        twoInch.setOnClickListener(this)
        threeInch.setOnClickListener(this)
        fourInch.setOnClickListener(this)
        moreInch.setOnClickListener(this)
    }

    /**
     * Builds the chosen preset from all three arrays at the same index and stores it in the
     * CameraConfig singleton, where the next screen can read it. Pixel entries take the form
     * width*height, so an entry like 100*200 gives Size(100, 200). An entry with no "*" or with
     * non-digit parts throws.
     */
    private fun applySize(index: Int) {
        val split = pxArray[index].split("*");
        // Only 0, 1 and 2 are matched explicitly. Any other index, including 3, falls through to
        // SMALL_TWO_INCH.
        val sizeType: SizeType = when(index) {
            0 -> SizeType.ONE_INCH
            1 -> SizeType.TWO_INCH
            2 -> SizeType.SMALL_ONE_INCH
            else -> SizeType.SMALL_TWO_INCH
        }
        CameraConfig.getInstance().sizeBean =
            SizeNameBean(nameArray[index], mmArray[index], Size(split[0].toInt(), split[1].toInt()), null, sizeType)
    }

    /**
     * Each card stores its size before starting CourseActivity, so the size is already set when
     * that screen opens.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.home_one_inch -> {
                MobclickAgent.onEvent(mContext.applicationContext, "fp_1inch_click")
                applySize(0)
                startActivity(Intent(mContext, CourseActivity::class.java))
            }
            R.id.home_two_inch -> {
                MobclickAgent.onEvent(mContext.applicationContext, "fp_2inch_click")
                applySize(1)
                startActivity(Intent(mContext, CourseActivity::class.java))
            }
            R.id.home_three_inch -> {
                MobclickAgent.onEvent(mContext.applicationContext, "fp_little1inch_click")
                applySize(2)
                startActivity(Intent(mContext, CourseActivity::class.java))
            }
            R.id.home_four_inch -> {
                MobclickAgent.onEvent(mContext.applicationContext, "fp_little2inch_click")
                applySize(3)
                startActivity(Intent(mContext, CourseActivity::class.java))
            }
            R.id.home_more_inch -> {
                MobclickAgent.onEvent(mContext.applicationContext, "fp_more_size_click")
                startActivity(Intent(mContext, MoreActivity::class.java))
            }
        }
    }

}
