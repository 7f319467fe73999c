/*
 * Wraps a layout in a ToolbarHelper and checks its title setters, when the side icons and texts
 * are visible, the outer padding of each text, which depends on whether an icon sits beside it,
 * click delivery, and the left icon's back state. JUnit builds a fresh instance for each test, so
 * every test starts with a new helper, where only the left back icon is visible.
 */
package com.lorleria.shop.lib.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorleria.shop.lib.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolbarHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ToolbarHelper helper = new ToolbarHelper(context, R.layout.view_network, null);

    private View find(int id) {
        return helper.getContainer().findViewById(id);
    }

    @Test
    public void titleIconsAndTextsShowOnlyWhenGivenWithTheirPadding() {
        // the page sits in the toolbar's container
        assertTrue(((ViewGroup) find(R.id.toolbarContainer)).getChildAt(0) instanceof TextView);
        helper.setTitle(R.string.app_name);
        assertEquals("Lorleria", ((TextView) find(R.id.titleText)).getText().toString());
        helper.setTitle("Orders");
        assertEquals("Orders", ((TextView) find(R.id.titleText)).getText().toString());

        // A text next to a visible icon gets 4 dp of outer padding, and 10 dp otherwise. At first
        // only the left icon shows, so the left text gets 4 dp and the right text 10 dp.
        int dp4 = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        int dp10 = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        helper.setLeftText("Back").setRightText("Save");
        assertEquals(View.VISIBLE, find(R.id.leftText).getVisibility());
        assertEquals(dp4, find(R.id.leftText).getPaddingLeft());
        assertEquals(dp10, find(R.id.rightText).getPaddingRight());

        // The texts are set again after the icons change because the test checks the padding the
        // helper gives at that point. With the left icon hidden and the right icon shown, the
        // values swap.
        helper.setRightIcon(R.drawable.ic_back).setLeftIconVisible(false).setRightText("Save").setLeftText("Back");
        assertEquals(View.VISIBLE, find(R.id.rightIcon).getVisibility());
        assertEquals(dp10, find(R.id.leftText).getPaddingLeft());
        assertEquals(dp4, find(R.id.rightText).getPaddingRight());

        // Icon 0, a blank text and a null text each hide their view.
        helper.setRightIcon(0).setLeftText(" ").setRightText(null);
        assertEquals(View.GONE, find(R.id.rightIcon).getVisibility());
        assertEquals(View.GONE, find(R.id.leftText).getVisibility());
        assertEquals(View.GONE, find(R.id.rightText).getVisibility());
    }

    @Test
    public void clicksReachTheirListenerOnlyWhileVisibleAndTheLeftIconIsBackUntilChanged() {
        List<Integer> clicked = new ArrayList<>();
        // The listener type returns a value, so the Java lambdas return null.
        helper.setLeftTextClickListener(v -> {
            clicked.add(v.getId());
            return null;
        }).setRightTextClickListener(v -> {
            clicked.add(v.getId());
            return null;
        });
        helper.setRightText("Save");
        // The left text was never set, so it stays hidden, and its click must not reach the
        // listener.
        find(R.id.leftText).performClick();
        find(R.id.rightText).performClick();
        assertEquals(List.of(R.id.rightText), clicked);

        // Hiding the left icon keeps the back behaviour. Only setting a different left icon turns
        // it off.
        assertTrue(helper.isLeftBack());
        helper.setLeftIconVisible(false);
        assertTrue(helper.isLeftBack());
        helper.setLeftIcon(R.drawable.dot);
        assertEquals(View.VISIBLE, find(R.id.leftIcon).getVisibility());
        assertFalse(helper.isLeftBack());
    }
}
