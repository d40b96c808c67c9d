/*
 * Shows the list of selectable photo sizes. initViews binds the toolbar and list, then initData
 * builds one SizeNameBean per entry of four parallel string arrays and hands the list to a
 * SizeAdapter, mapping each position to a SizeType. The same list instance goes to
 * SizeItemClickListener, so a clicked position picks the bean shown at that row. Analytics session
 * tracking follows onResume and onPause.
 */
package com.bratalia.idphoto.ui.more

import android.util.Size
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratalia.idphoto.R
import com.bratalia.idphoto.adapter.SizeAdapter
import com.bratalia.idphoto.base.BaseActivity
import com.bratalia.idphoto.bean.SizeNameBean
import com.bratalia.idphoto.bean.SizeType
import com.umeng.analytics.MobclickAgent

class MoreActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_more
    }

    lateinit var toolbar: Toolbar
    lateinit var moreRecyclerView: RecyclerView


    override fun initViews() {
        toolbar = findViewById(R.id.m_toolbar)
        moreRecyclerView = findViewById(R.id.m_recycler_view)

        toolbar.setNavigationOnClickListener(MoreBackListener(this))
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun initData() {

        val sizes = arrayListOf<SizeNameBean>()

        // The four arrays are read by the same index, so each must have at least as many entries
        // as item_size_names or the loop throws.
        val sizeNames = resources.getStringArray(R.array.item_size_names)
        val mmNames = resources.getStringArray(R.array.item_size_mm)
        val pxNames = resources.getStringArray(R.array.item_size_px)
        val otherSize = resources.getStringArray(R.array.item_size_others)

        sizeNames.forEachIndexed { index, s ->
            val type = when (index) {
                0 -> SizeType.ONE_INCH
                1 -> SizeType.TWO_INCH
                2 -> SizeType.SMALL_ONE_INCH
                3 -> SizeType.BIG_ONE_INCH
                4 -> SizeType.SMALL_TWO_INCH
                5 -> SizeType.ID_CARD
                6 -> SizeType.DRIVING_LICENSE
                7 -> SizeType.PASSPORT
                else -> SizeType.STUDENT_ID_CARD
            }

            // Each pixel entry must read "width*height", for example "300*400" becomes Size(300,
            // 400); a missing part or a non-number throws.
            sizes.add(
                SizeNameBean(
                    s,
                    mmNames[index],
                    pxNames[index].split("*").let { cs ->
                        Size(cs[0].toInt(), cs[1].toInt())
                    },
                    otherSize[index],
                    type
                )
            )
        }

        moreRecyclerView.layoutManager =
            LinearLayoutManager(this.applicationContext, RecyclerView.VERTICAL, false)

        moreRecyclerView.adapter = SizeAdapter(applicationContext, sizes).apply {
            itemClickListener = SizeItemClickListener(sizes, this@MoreActivity)
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

}
