/*
 * Builds on the base screen by wrapping the page layout in a ToolbarHelper container inside the
 * root layout, unless withToolbar returns false. The helper is created during setContentView, and
 * initView later wires its left icon, so the helper stays null for pages without a toolbar. Title
 * changes go both to the activity and to the toolbar.
 */
package com.lorleria.shop.lib.common.base.activity

import android.view.View
import android.view.ViewGroup
import com.lorleria.shop.lib.common.R
import com.lorleria.shop.lib.common.base.ToolbarHelper
import com.lorleria.shop.lib.common.base.contract.BaseContract

/**
 * 基础类
 */
abstract class BaseToolbarActivity<P : BaseContract.Presenter> : BaseActivity<P>() {

    /**
     * toolbar辅助类
     */
    protected var toolbarHelper: ToolbarHelper? = null

    /**
     *
     * 是否使用toolbar
     */
    protected open fun withToolbar(): Boolean = true


    /**
     * 用根布局嵌套toolbar布局
     */
    override fun setContentView(layoutResID: Int) {
        if (withToolbar()) {
            val rootView = View.inflate(hostActivity, R.layout.root, null) as ViewGroup
            // The page layout is handed to the helper, and its container fills the root.
            // setContentView(View) is called rather than the Int overload, so the base class does
            // not wrap the root a second time.
            toolbarHelper = ToolbarHelper(hostActivity, layoutResID, null)
            rootView.addView(
                toolbarHelper?.container, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams
                        .MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            setContentView(rootView)
        } else {
            super.setContentView(layoutResID)
        }
    }

    override fun initView() {
        super.initView()
        //初始化toolBar
        toolbarHelper?.setLeftIconClickListener {
            // Runs in onPostCreate, after the helper was created in onCreate.
            clickLeftIcon()
        }
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        toolbarHelper?.setTitle(title)
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        toolbarHelper?.setTitle(titleId)
    }

    /**
     * 左侧图标点击（默认关闭页面）
     */
    protected open fun clickLeftIcon() {
        toolbarHelper?.run {
            // The back action runs only when the helper reports that its left icon is a back icon.
            if (isLeftBack()) {
                onBackPressed()
            }
        }
    }

}
