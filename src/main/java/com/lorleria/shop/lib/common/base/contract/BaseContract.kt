/*
 * Declares the presenter, model and view roles the base classes implement; a view exposes its host
 * activity and shows or cancels a dialog with an optional message.
 */
package com.lorleria.shop.lib.common.base.contract

import com.lorleria.shop.lib.common.base.activity.BaseActivity

interface BaseContract {

    interface Presenter {

        fun onStart()

        fun onDestroy()
    }

    interface Model {
        /**
         * 解除订阅
         */
        fun onDestroy()
    }

    interface View {

        fun cancelDialog()

        val hostActivity: BaseActivity<*>

        fun showDialog(message: String? = null)
    }
}
