/*
 * Fixes the creation order of screens: setContentView comes before initViews so its lookups find
 * views, and initData runs last, once every view exists.
 */
package com.bratalia.idphoto.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout, then finds the views, then fills them with data.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        initData()
    }
}
