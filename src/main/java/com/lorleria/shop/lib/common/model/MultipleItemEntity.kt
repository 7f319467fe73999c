/*
 * Flattens a page of items into one list that interleaves tag headers with data entries, for a
 * multi-type adapter that reads itemType. transform asks each item for its tag through a method
 * called by reflection and inserts a header whenever the tag changes. The last tag is kept in the
 * companion, so it carries over between pages and is cleared only when isFirstPage is true.
 */
package com.lorleria.shop.lib.common.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorleria.shop.lib.common.notNullOrBlank

class MultipleItemEntity<T> : MultiItemEntity {
    companion object {
        const val TYPE_TAG = 0
        const val TYPE_DATA = 1

        private var preTagName: String = ""

        fun <T: Any> transform(isFirstPage: Boolean, getTagMethodName: String, src: ListEntity<T>): ListEntity<MultipleItemEntity<T>> {
            if (isFirstPage) preTagName = ""
            val data = ArrayList<MultipleItemEntity<T>>()
            src.datas?.let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        val curTagName = getTagByMethod(getTagMethodName, it)
                        // Tags A, A, B give [A, a1, a2, B, b], and a next page starting with B
                        // adds no header. A blank tag still replaces preTagName, so A, blank, A
                        // repeats the A header.
                        if (curTagName.notNullOrBlank() && curTagName != preTagName) {
                            data.add(MultipleItemEntity(curTagName))
                        }
                        data.add(MultipleItemEntity(it))
                        preTagName = curTagName
                    }
                }
            }
            return ListEntity(src.curPage, data, src.offset, src.over, src.pageCount, src.size, src.total)
        }

        private fun <T: Any> getTagByMethod(getTagMethodName: String, obj: T): String {
            var tagName = ""
            try {
                // getDeclaredMethod finds only methods declared on the item's own class; any
                // failure, including a non-String result, leaves the tag empty and so adds no
                // header.
                val declaredMethod = obj.javaClass.getDeclaredMethod(getTagMethodName)
                tagName = declaredMethod.invoke(obj) as String
            } catch (e: Exception) { }
            return tagName

        }

    }


    private val type: Int
    var clickable: Boolean = false
    var tagName = ""
    var data: T? = null

    constructor(tagName: String) {
        this.type = TYPE_TAG
        this.tagName = tagName
    }

    constructor(data: T) {
        this.type = TYPE_DATA
        this.data = data
    }

    override val itemType: Int
        get() = type

    fun isTag(): Boolean = itemType == TYPE_TAG

}
