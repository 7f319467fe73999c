/*
 * Builds a screen frame: it inflates a toolbar layout, puts the caller's page layout inside that
 * layout's scroll container, and lets the caller set up the bar through chained setters. Each
 * setter returns the helper so calls can be chained. Clicks on the four side views all reach one
 * onClick, which passes each click to the matching lambda only while that view is visible. The
 * text setters read the icons' current visibility to choose their padding, so icons should be set
 * before the text.
 */
package com.lorleria.shop.lib.common.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.lorleria.shop.lib.common.R
import com.lorleria.shop.lib.common.notNullOrBlank
import com.lorleria.shop.lib.common.utils.RxUtil
import io.reactivex.disposables.CompositeDisposable

/**
 * Implements the click listener itself so that one onClick handles the four side views.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate", "CanBeVal")
class ToolbarHelper(
    private val context: Context,
    layoutId: Int,
    parent: ViewGroup?
) : View.OnClickListener {

    /**
     * Inflated with the parent so it gets its layout params, but not attached to it; the caller
     * must add container to the view tree.
     */
    val container = LayoutInflater.from(context).inflate(R.layout.layout_toolbar, parent, false) as ViewGroup
    val toolbar = container.findViewById<View>(R.id.toolbar)
    /**
     * These lazy lookups are first resolved in init, when bindClickViews touches every side view.
     */
    private val leftIcon: ImageView by lazy { toolbar.findViewById<ImageView>(R.id.leftIcon) }
    private val leftText: TextView by lazy { toolbar.findViewById<TextView>(R.id.leftText) }

    private val rightIcon: ImageView by lazy { toolbar.findViewById<ImageView>(R.id.rightIcon) }
    private val rightText: TextView by lazy { toolbar.findViewById<TextView>(R.id.rightText) }

    /**
     * Remembers the last icon given to setLeftIcon so that isLeftBack can compare it with the
     * default back drawable.
     */
    private var leftIconRes = LEFT_ICON_DEF

    /**
     * Keeps the click subscriptions that RxUtil.bindClick returns for the four side views.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun bindClickViews(vararg views: View) {
        views.forEach { compositeDisposable.add(RxUtil.bindClick(it, this)) }
    }

    init {
        bindClickViews(leftIcon, leftText, rightText, rightIcon)
        val toolbarContainer = container.findViewById<NestedScrollView>(R.id.toolbarContainer)
        // View.inflate with a root attaches the page layout to the NestedScrollView, so the page
        // content scrolls inside container.
        View.inflate(context, layoutId, toolbarContainer)
    }

    fun setToolbarBackground(color: Int): ToolbarHelper {
        toolbar.setBackgroundColor(ContextCompat.getColor(context, color))
        return this
    }

    fun setLeftIcon(iconRes: Int): ToolbarHelper {
        this.leftIconRes = iconRes
        leftIcon.apply {
            setImageResource(leftIconRes)
            visibility = visibility(leftIconRes)
        }
        return this
    }

    fun setLeftIconVisible(isVisible: Boolean): ToolbarHelper {
        leftIcon.visibility = if (isVisible) View.VISIBLE else View.GONE
        return this
    }

    fun setRightIcon(iconRes: Int): ToolbarHelper {
        rightIcon.apply {
            setImageResource(iconRes)
            visibility = visibility(iconRes)
        }
        return this
    }

    fun setRightIconVisible(isVisible: Boolean): ToolbarHelper {
        rightIcon.visibility = if (isVisible) View.VISIBLE else View.GONE
        return this
    }

    @SuppressLint("ResourceType")
    private fun visibility(iconRes: Int): Int {
        // A resource id of 0 hides the view. For example, setRightIcon(0) sets the right icon to
        // GONE.
        return if (iconRes > 0) View.VISIBLE else View.GONE
    }

    fun setTitle(@StringRes title: Int): ToolbarHelper {
        toolbar.findViewById<TextView>(R.id.titleText).setText(title)
        return this
    }

    fun setTitle(title: CharSequence?): ToolbarHelper {
        toolbar.findViewById<TextView>(R.id.titleText).text = title
        return this
    }

    fun setLeftText(@StringRes leftText: Int): ToolbarHelper {
        setLeftText(context.getText(leftText))
        return this
    }

    /**
     * Padding depends on leftIcon's visibility at the time of the call. If the icon is shown, the
     * start padding is DIMEN_4; otherwise it is DIMEN_10. Calling setLeftIcon afterwards does not
     * change this padding.
     */
    fun setLeftText(leftTextStr: CharSequence?): ToolbarHelper {
        leftText.apply {
            text = leftTextStr
            visibility = if (leftTextStr.notNullOrBlank()) View.VISIBLE else View.GONE
            // Tighter start padding when the left icon sits next to the text
            setPadding(if (leftIcon.visibility == View.VISIBLE) {
                DIMEN_4
            } else {
                DIMEN_10
            }, paddingTop, paddingRight, paddingBottom)
        }
        return this
    }

    fun setRightText(@StringRes rightText: Int): ToolbarHelper {
        setRightText(context.getText(rightText))
        return this
    }

    fun setRightText(rightTextStr: CharSequence?): ToolbarHelper {
        rightText.apply {
            text = rightTextStr
            visibility = if (rightTextStr.notNullOrBlank()) View.VISIBLE else View.GONE
            // This mirrors setLeftText on the end side: DIMEN_4 when the right icon is visible,
            // otherwise DIMEN_10, and the value is fixed at call time.
            setPadding(
                paddingLeft,
                paddingTop,
                if (rightIcon.visibility == View.VISIBLE) DIMEN_4 else DIMEN_10,
                paddingBottom
            )
        }
        return this
    }

    /**
     * Stays true until setLeftIcon is called with a different id. setLeftIconVisible does not
     * change leftIconRes, so a hidden back icon still counts as back.
     */
    fun isLeftBack() = leftIconRes == LEFT_ICON_DEF

    /**
     * All four listeners start as null, and a click on a view without a listener does nothing.
     */
    private var leftTextClickListener: ((View) -> Unit)? = null
    private var leftIconClickListener: ((View) -> Unit)? = null
    private var rightTextClickListener: ((View) -> Unit)? = null
    private var rightIconClickListener: ((View) -> Unit)? = null

    fun setLeftTextClickListener(listener: ((View) -> Unit)?): ToolbarHelper {
        leftTextClickListener = listener
        return this
    }

    fun setLeftIconClickListener(listener: ((View) -> Unit)?): ToolbarHelper {
        leftIconClickListener = listener
        return this
    }

    fun setRightTextClickListener(listener: ((View) -> Unit)?): ToolbarHelper {
        rightTextClickListener = listener
        return this
    }

    fun setRightIconClickListener(listener: ((View) -> Unit)?): ToolbarHelper {
        rightIconClickListener = listener
        return this
    }

    /**
     * Matches the clicked view by equality against the four side views. A click is ignored while
     * its view is not visible, so hidden views never fire their listeners.
     */
    override fun onClick(v: View) {
        when (v) {
            leftText -> {
                if (leftText.isVisible) {
                    leftTextClickListener?.invoke(v)
                }
            }
            leftIcon -> {
                if (leftIcon.isVisible) {
                    leftIconClickListener?.invoke(v)
                }
            }
            rightText -> {
                if (rightText.isVisible) {
                    rightTextClickListener?.invoke(v)
                }
            }
            rightIcon -> {
                if (rightIcon.isVisible) {
                    rightIconClickListener?.invoke(v)
                }
            }
        }
    }

    companion object {
        /**
         * This is the default left icon. It is also the value that isLeftBack tests against.
         */
        private val LEFT_ICON_DEF = R.drawable.ic_back
    }

    /**
     * These are declared last but are still set during construction. They are only read by the
     * text setters, which run after the helper is built.
     */
    private val DIMEN_4 = context.resources.getDimensionPixelSize(R.dimen.dp_4)
    private val DIMEN_10 = context.resources.getDimensionPixelSize(R.dimen.dp_10)
}
