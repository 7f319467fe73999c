/*
 * Plain JUnit checks of the Kotlin string helpers: masking, grouping with spaces, blank-aware
 * comparison and number formatting.
 */
package com.lorleria.shop.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExtensionTest {
    @Test
    public void stringHelpersMaskSpaceCompareAndFormat() {
        // An 11-digit number keeps its first 3 and last 4 characters and masks the middle 4. A
        // 6-character input is returned as is, and null gives an empty string.
        assertEquals("138****1234", ExtensionKt.hidePhone("13800001234"));
        assertEquals("138456", ExtensionKt.hidePhone("138456"));
        assertEquals("", ExtensionKt.hidePhone(null));
        // Keeps "01" (the first 2 characters) and "789" (the last 3) and joins them with "--".
        assertEquals("01--789", ExtensionKt.showBeforeStartAndAfterEndString("01x789", 2, 3, "--"));
        // Inserts a space after the first 3 digits and after every further 4, so 7 digits become
        // 3+4. Three digits get no space.
        assertEquals("138 0000", ExtensionKt.makeClearPhone("1380000"));
        assertEquals("138 0000 1234", ExtensionKt.makeClearPhone("13800001234"));
        assertEquals("138", ExtensionKt.makeClearPhone("138"));
        assertTrue(ExtensionKt.notBlankAndEquals("a", "a"));
        // Two blank strings are never treated as equal.
        assertFalse(ExtensionKt.notBlankAndEquals(" ", " "));
        assertEquals("1.50", ExtensionKt.formatNum(1.5, "0.00"));
    }
}
