/*
 * Checks MultipleItemEntity.transform, which turns a page of items into a list of tag headers and
 * items. It reads each item's tag through the method named "getTag" and keeps the page's counters
 * unchanged.
 */
package com.lorleria.shop.lib.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultipleItemEntityTest {
    /**
     * Public, with a public getter, because transform is given only the getter's name "getTag" to
     * read the tag.
     */
    public static class Goods {
        private final String tag;

        Goods(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    @Test
    public void transformPutsATagBeforeEachItemWhoseTagDiffersFromThePreviousOne() {
        // The helper renders a header as #tag, an item as its tag and an empty-tag item as "-";
        // the first page A A B gets headers before the first A and before B.
        assertEquals("#A A A #B B", transform(true, "A", "A", "B"));
        // The next page goes on from the last tag; a blank tag gives no header and resets it.
        assertEquals("B - #B B", transform(false, "B", "", "B"));
        // A one-item first page still gets its header.
        assertEquals("#B B", transform(true, "B"));
    }

    private static String transform(boolean isFirstPage, String... tags) {
        List<Goods> goods = new ArrayList<>();
        for (String tag : tags) {
            goods.add(new Goods(tag));
        }
        // ListEntity arguments are curPage, datas, offset, over, pageCount, size and total, in the
        // order the next assertion reads them back.
        ListEntity<MultipleItemEntity<Goods>> page = MultipleItemEntity.Companion.transform(isFirstPage, "getTag",
                new ListEntity<>(2, goods, 10, false, 3, tags.length, 25));
        assertEquals(Arrays.asList(2, 10, false, 3, tags.length, 25),
                Arrays.asList(page.getCurPage(), page.getOffset(), page.getOver(), page.getPageCount(), page.getSize(), page.getTotal()));
        List<String> items = new ArrayList<>();
        for (MultipleItemEntity<Goods> item : page.getDatas()) {
            items.add(item.isTag() ? "#" + item.getTagName() : item.getData().getTag().isEmpty() ? "-" : item.getData().getTag());
        }
        return String.join(" ", items);
    }
}
