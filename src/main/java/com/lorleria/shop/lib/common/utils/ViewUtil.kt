package com.lorleria.shop.lib.common.utils

import android.view.View
import android.view.ViewGroup
import android.view.Window

object ViewUtil {
    /**
     * The deepest visible view under the point (window coordinates), or null when none is.
     */
    fun getViewAtActivity(window: Window, x: Float, y: Float): View? = findViewAt(window.decorView, x.toInt(), y.toInt())

    private fun findViewAt(view: View, x: Int, y: Int): View? {
        // A view that is not visible is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return null
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // The right and bottom edges are excluded: a point at x == left + width lies outside the
        // view.
        if (x < location[0] || y < location[1] || x >= location[0] + view.width || y >= location[1] + view.height) return null
        if (view is ViewGroup) {
            // The child drawn last is on top.
            for (i in view.childCount - 1 downTo 0) {
                findViewAt(view.getChildAt(i), x, y)?.let { return it }
            }
        }
        // When no child holds the point, this view is the deepest one that does.
        return view
    }
}
