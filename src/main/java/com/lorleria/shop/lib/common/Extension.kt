/*
 * Null-tolerant string helpers for blank checks, masking and phone-number spacing, chainable
 * BaseViewHolder setters for list item views, thin wrappers over ToastUtils, and helpers for HTML
 * string resources, number formatting and two color resources. The holder setters return the same
 * holder, so several calls can chain on one item, and hidePhone is a fixed-width use of
 * showBeforeStartAndAfterEndString.
 */
package com.lorleria.shop.lib.common

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorleria.shop.lib.common.R
import com.lorleria.shop.lib.common.framework.imageloader.ImageLoader
import com.hjq.toast.ToastUtils
import java.text.DecimalFormat

/**
 *  quick start
 *  1.extension function add in this file
 *
 *  add image extension func,use BaseViewHolder here
 *
 **/
fun CharSequence?.notNullOrBlank() = !this.isNullOrBlank()

fun String?.notNullOrBlank() = !this.isNullOrBlank()

/**
 * A null or blank receiver gives false before any comparison, so a blank string never matches,
 * even when compare is also blank.
 */
fun String?.notBlankAndEquals(compare: String): Boolean = notNullOrBlank() && equals(compare)

// 保留字符串的前start个和后end个字符,中间的每个字符都替换为replace
// 例如 "0123456789".showBeforeStartAndAfterEndString(2, 3, "*") 的结果是 01*****789
fun String?.showBeforeStartAndAfterEndString(start: Int, end: Int, replace: String): String {
    // Whitespace-only input also gives an empty string, not the original text.
    if (this.isNullOrBlank()) {
        return ""
    }
    // Input too short to keep both ends is returned unmasked, for example "12345" with start 3 and
    // end 4; when the length equals start + end, the middle is empty and the same text comes back.
    if (this.length < start + end) {
        return this
    }

    var s = ""
    val result = this.substring(start, this.length - end)
    // One copy of replace is appended for each hidden character, so a replace longer than one
    // character makes the result longer than the input.
    for (r in result) {
        s += replace
    }
    return this.substring(0, start) + s + this.substring(this.length - end)
}

/**
 * Keeps the first 3 and last 4 characters, so "13812345678" becomes "138****5678".
 */
fun String?.hidePhone(): String {
    return showBeforeStartAndAfterEndString(3, 4, "*")
}

fun String?.makeClearPhone(): String {
    if (this.isNullOrBlank()) {
        return ""
    }

    val length = this.length

    // Splits the number into groups of 3 and 4: "1234567" becomes "123 4567"; blank input gives
    // "", and lengths of 1 to 3 or over 11 come back unchanged.
    return when {
        length in 4..7 -> StringBuilder(this)
            .insert(3, " ")
            .toString()
        length in 8..11 -> StringBuilder(this)
            .insert(3, " ")
            .insert(8, " ")
            .toString()
        else -> this
    }
}

fun BaseViewHolder.setHtmlText(viewId: Int, htmlText: String): BaseViewHolder {
    val view = getView<TextView>(viewId)
    view.text = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
    return this
}

fun BaseViewHolder.setVisibleOrGone(viewId: Int, visible: Boolean): BaseViewHolder {
    val view = getView<View>(viewId)
    view.visibility = if (visible) View.VISIBLE else View.GONE
    return this
}

fun BaseViewHolder.setVisibleOrInvisible(viewId: Int, visible: Boolean): BaseViewHolder {
    val view = getView<View>(viewId)
    view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    return this
}

fun BaseViewHolder.setImage(viewId: Int, obj: Any?): BaseViewHolder {
    val view = getView<ImageView>(viewId)
    ImageLoader.INSTANCE.loadImage(obj, view)
    return this
}

/**
 * A null text shows nothing and throws nothing.
 */
fun toast(text: CharSequence?) {
    text?.apply {
        ToastUtils.show(this.toString())
    }
}

fun toast(textId: Int) {
    ToastUtils.show(textId)
}

fun Context.getHtmlString(resId: Int, vararg formatArgs: Any): Spanned {
    val html = this.getString(resId, *formatArgs)
    // The overload that takes flags exists only from Android N, so older versions use the
    // one-argument form.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(html)
    }
}

/**
 * Rounding follows DecimalFormat, so 3.14159 with "0.00" gives "3.14".
 */
fun Number.formatNum(pattern: String): String = DecimalFormat(pattern).format(this)

fun Context.colorWT(): Int = ContextCompat.getColor(this, R.color.color_wt)

fun Context.colorG1(): Int = ContextCompat.getColor(this, R.color.color_g1)

//添加方法链,避免多次设置visibility
fun View.setVisibleOrInvisible(visible: Boolean): View {
  val temp = if (visible) View.VISIBLE else View.INVISIBLE
  if (visibility != temp) {
    visibility = temp
  }
  return this
}

//添加方法链,避免多次设置visibility
fun View.setVisibleOrGone(visible: Boolean): View {
  val temp = if (visible) View.VISIBLE else View.GONE
  if (visibility != temp) {
    visibility = temp
  }
  return this
}
