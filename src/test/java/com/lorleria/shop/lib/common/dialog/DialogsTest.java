/*
 * Checks the dialogs: which parts LoadingDialog shows for each type, the 300 ms dot loop and what
 * stops it, and the window setup of a BaseBottomDialog subclass. A fresh AppCompatActivity is
 * built for each test.
 */
package com.lorleria.shop.lib.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorleria.shop.lib.common.R;
import com.lorleria.shop.lib.common.model.ClickViewEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** A bottom sheet as a screen writes one: its layout, a lighter dim and a fixed height. */
    public static class Sheet extends BaseBottomDialog {
        int clicks;

        /**
         * The dim and the 200 px height are set before showing, and the test reads them back from
         * the window attributes.
         */
        public Sheet() {
            setDefaultDim(0.3f);
            setDialogHeight(200);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.view_network;
        }

        @Override
        protected ClickViewEntity getClickViews() {
            // The sheet's whole view is its only click view.
            return new ClickViewEntity(v -> clicks++, requireView());
        }
    }

    /**
     * Returns the letter for a visible part and an empty string otherwise. Joining the three
     * results gives, for example, "id" for image and dots.
     */
    private static String shown(LoadingDialog dialog, int id, String part) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE ? part : "";
    }

    @Test
    public void loadingDialogShowsExactlyTheTypesParts() {
        // type: image, text, dots
        String[] parts = {"i", "t", "d", "it", "id", "td", "itd"};
        for (int type = 1; type <= 7; type++) {
            LoadingDialog dialog = new LoadingDialog(activity, type, R.drawable.ic_back, "loading");
            dialog.show();
            assertEquals(parts[type - 1], shown(dialog, R.id.image, "i") + shown(dialog, R.id.text, "t")
                    + shown(dialog, R.id.dotLayout, "d"));
            // a BaseDialog: its layout, and no cancel on an outside tap
            assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
            dialog.cancel();
        }
        // The image-and-text type with blank text fails when shown.
        LoadingDialog noText = new LoadingDialog(activity, LoadingDialog.TYPE_IMG_TXT, R.drawable.ic_back, " ");
        assertThrows(Exception.class, noText::show);
    }

    @Test
    public void loadingDialogDotsAdvanceEvery300MsInOneLoopUntilCancelledOrDismissed() {
        LoadingDialog dialog = new LoadingDialog(activity, LoadingDialog.TYPE_DOT);
        dialog.show();
        List<View> dots = Arrays.asList(dialog.findViewById(R.id.dot1), dialog.findViewById(R.id.dot2),
                dialog.findViewById(R.id.dot3));
        // Each 300 ms tick selects dot step % 3. Step 3 wraps back to the first dot.
        for (int step = 0; step < 4; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (int i = 0; i < 3; i++) {
                assertEquals(i == step % 3, dots.get(i).isSelected());
            }
        }
        dialog.cancel();
        // After cancel, three more ticks' worth of time passes with nothing moving, so the first
        // dot stays selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(dots.get(0).isSelected());
        assertFalse(dots.get(1).isSelected());

        dialog.show();
        dialog.show();
        // Two shows must run a single loop. One tick selects the first dot, whereas a second loop
        // would reach the second dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dots.get(1).isSelected());
        dialog.dismiss();
        // Dismiss stops the loop as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(dots.get(0).isSelected());
    }

    @Test
    public void bottomDialogShowsFullWidthAtTheBottomWithItsDimAndHeight() {
        Sheet sheet = new Sheet();
        // The sheet is shown through the fragment manager, and idling commits the transaction.
        sheet.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sheet.getDialog().isShowing());
        assertTrue(sheet.requireView() instanceof TextView);
        WindowManager.LayoutParams params = sheet.getDialog().getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(200, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(0.3f, params.dimAmount, 0f);

        // dismissed and shown again, its clicks still work
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        sheet.requireView().performClick();
        assertEquals(1, sheet.clicks);
    }
}
