/*
 * Gives fragments the same three-step creation order as BaseActivity, with views looked up through
 * rootView instead of the activity.
 */
package com.bratalia.idphoto.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates the layout into rootView, then finds the views, then fills them with data.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Both are lateinit, so reading them before onCreateView or onAttach throws; onAttach runs
     * first, so findViews and setupViews may use both.
     */
    lateinit var rootView: View
    lateinit var mContext: Context

    abstract fun getLayoutId(): Int

    abstract fun findViews()

    abstract fun setupViews()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(getLayoutId(), container, false)
        findViews()
        setupViews()
        return rootView
    }
}
