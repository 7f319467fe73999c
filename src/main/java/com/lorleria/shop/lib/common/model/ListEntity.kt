package com.lorleria.shop.lib.common.model

/**
 * One page of a list.
 */
data class ListEntity<T>(
    var curPage: Int,
    var datas: List<T>?,
    var offset: Int,
    var over: Boolean,
    var pageCount: Int,
    var size: Int,
    var total: Int
)
