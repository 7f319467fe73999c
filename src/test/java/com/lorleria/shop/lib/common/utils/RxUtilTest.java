/*
 * Robolectric tests for three of RxUtil's view bindings. The first is a click binding that drops
 * quick repeat clicks. The second is an item-click binding that passes on the list and the clicked
 * row. The third is a text count-down that runs a click callback, shows the seconds left and then
 * calls a finish callback. Each test disposes the Disposable it gets back, so the subscription
 * ends with the test.
 */
package com.lorleria.shop.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.shop.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RxUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aClickWithin500msOfTheLastOneIsDropped() throws Exception {
        View view = new View(app);
        int[] clicks = {0};
        Disposable binding = RxUtil.INSTANCE.bindClick(view, (View.OnClickListener) v -> clicks[0]++);
        // The two clicks come back to back, inside the 500 ms window, so only the first one
        // reaches the listener.
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        // 700 ms is past the window, so the next click gets through again.
        Thread.sleep(700);
        view.performClick();
        assertEquals(2, clicks[0]);
        binding.dispose();
    }

    @Test
    public void anItemClickHandsTheListenerTheListAndTheClickedRow() {
        ListView list = new ListView(app);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"a"}));
        View row = new View(app);
        View[] got = new View[2];
        Disposable binding = RxUtil.INSTANCE.bindItemClick(list, (parent, view, position, id) -> {
            got[0] = parent;
            got[1] = view;
        });
        // performItemClick passes on the row view given here, not one built by the adapter, so
        // assertSame can compare it by identity.
        list.performItemClick(row, 0, 0);
        assertSame(list, got[0]);
        assertSame(row, got[1]);
        binding.dispose();
    }

    @Test
    public void textCountDownDisablesTheViewAndCountsDownToTheFinish() {
        TextView text = new TextView(app);
        int[] clicked = {0};
        boolean[] finished = {false};
        // Starting from 2, the text shows 2 right after the click and 1 when the finish callback
        // runs.
        Disposable countDown = RxUtil.INSTANCE.textCountDown(text, 2L, (Integer) null, () -> {
            clicked[0]++;
            return Unit.INSTANCE;
        }, () -> {
            finished[0] = true;
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle(); // it subscribes to the clicks on the main thread
        text.performClick();
        assertFalse(text.isEnabled());
        assertEquals(1, clicked[0]);
        assertEquals("2秒", text.getText().toString());
        // Waits.until polls until the finish callback sets the flag; the text stays at the last
        // tick's value, 1, not 0.
        Waits.until(() -> finished[0]);
        assertEquals("1秒", text.getText().toString());
        countDown.dispose();
    }
}
