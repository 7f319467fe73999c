/*
 * Robolectric tests that build IconView, IconTextView and RoundProgressBar from attribute sets and
 * check their sizing, tint and drawing. Icon records the tint a widget applies to it. Recorder is
 * a Canvas that keeps arc sweeps, arc center flags and drawn texts in call order, so a test can
 * compare a draw pass against an expected list.
 */
package com.lorleria.shop.lib.common.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorleria.shop.lib.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each widget built from XML attributes, as a layout inflater builds it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * The widgets are built directly with their constructors, so the application context is enough
     * and no activity is needed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** An icon that keeps the tint it was given. */
    private static class Icon extends ColorDrawable {
        /**
         * Only the last tint list set is kept; the override does not call ColorDrawable's own tint
         * handling.
         */
        ColorStateList tint;

        @Override
        public void setTintList(ColorStateList tint) {
            this.tint = tint;
        }
    }

    /** Keeps the arcs' sweeps and the texts drawn on it. */
    private static class Recorder extends Canvas {
        /**
         * Sweep angles (Float) and texts (String) share one list, so the order they come in on
         * each draw shows up in a single comparison.
         */
        final List<Object> drawn = new ArrayList<>();
        /**
         * Kept apart from drawn, so clearing drawn partway through the test leaves this list
         * growing across all five draws.
         */
        final List<Boolean> centers = new ArrayList<>();

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            drawn.add(sweepAngle);
            centers.add(useCenter);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    }

    @Test
    public void iconViewSizesAndTintsItsIcon() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.iv_icon_width, "20px")
                .addAttribute(R.attr.iv_icon_height, "10px").addAttribute(R.attr.iv_icon_src, "@drawable/ic_back")
                .addAttribute(R.attr.iv_tint, "#00FF00").build();
        IconView iconView = new IconView(context, attrs);

        // The view keeps its image as child 0, sized from the width and height attributes and
        // centered.
        ImageView image = (ImageView) iconView.getChildAt(0);
        assertNotNull(image.getDrawable());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        assertEquals(Arrays.asList(20, 10, Gravity.CENTER), Arrays.asList(params.width, params.height, params.gravity));
        Icon icon = new Icon();
        // A drawable set after construction still gets the tint from the attributes, and Icon
        // captures it.
        iconView.setImageDrawable(icon);
        assertEquals(Color.GREEN, icon.tint.getDefaultColor());
    }

    @Test
    public void iconTextViewSizesAndTintsItsIcons() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.itv_icon_width, "20px")
                .addAttribute(R.attr.itv_icon_height, "10px").addAttribute(R.attr.itv_tint, "#00FF00").build();
        IconTextView textView = new IconTextView(context, attrs);
        Icon left = new Icon();
        Icon bottom = new Icon();
        textView.setCompoundDrawables(left, null, null, bottom);

        // The bounds and tint are checked only after a draw pass has run on the view.
        textView.draw(new Canvas());
        for (Icon icon : new Icon[]{left, bottom}) {
            // The bounds start at 0,0 and take the icon width and height from the attributes: 20
            // by 10.
            assertEquals(new Rect(0, 0, 20, 10), icon.getBounds());
            assertEquals(Color.GREEN, icon.tint.getDefaultColor());
        }
    }

    @Test
    public void roundProgressBarKeepsProgressWithinMaxAndDrawsThePercentageWhenEnabled() {
        RoundProgressBar bar = new RoundProgressBar(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.rpb_max, "50").build());
        Recorder canvas = new Recorder();
        // With max 50, progress 20 sweeps 20/50 of 360 = 144 degrees and shows 40%.
        bar.setProgress(20);
        bar.draw(canvas);
        // 80 is above the max, so it is held at 50: a full 360-degree sweep and 100%.
        bar.setProgress(80);
        bar.draw(canvas);
        // Negative progress is held at 0, which gives a sweep of 0 and 0%.
        bar.setProgress(-5);
        bar.draw(canvas);
        assertEquals(Arrays.asList(144f, "40%", 360f, "100%", 0f, "0%"), canvas.drawn);

        RoundProgressBar plain = new RoundProgressBar(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.rpb_textIsDisplayable, "false").build());
        canvas.drawn.clear();
        plain.setProgress(30);
        plain.draw(canvas);
        // With text display off, only the arc is drawn; 108 degrees for progress 30 matches a max
        // of 100 when rpb_max is not set.
        assertEquals(Arrays.asList(108f), canvas.drawn);

        // STROKE draws a ring arc, FILL a sector
        new RoundProgressBar(context, Robolectric.buildAttributeSet().addAttribute(R.attr.rpb_style, "FILL").build())
                .draw(canvas);
        // The first four draws use the default STROKE style, so only the FILL bar passes true.
        assertEquals(Arrays.asList(false, false, false, false, true), canvas.centers);
    }
}
