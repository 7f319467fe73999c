/*
 * Draws a circular progress indicator: a ring, an arc or pie slice covering progress out of max,
 * and an optional centered percentage label. Colors, sizes, max, label visibility and style are
 * read once from XML attributes. setProgress clamps the value and invalidates the view. onDraw
 * then paints ring, progress and text in that order with one shared Paint. Progress starts at 0.
 */
package com.lorleria.shop.lib.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lorleria.shop.lib.common.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RoundProgressBar extends View {
   private final Paint paint;
   private int roundColor;
   private int roundProgressColor;
   private int textColor;
   private float textSize;
   private float roundWidth;
   private int max;
   private int progress;
   private final boolean textIsDisplayable;
   private final int style;
   public static final int STROKE = 0;
   public static final int FILL = 1;
   /**
    * Companion holds no members; the STROKE and FILL constants are static fields of the outer
    * class.
    */
   @Deprecated
   public static final RoundProgressBar.Companion Companion = new RoundProgressBar.Companion((DefaultConstructorMarker)null);

   public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // One Paint is reused by all three draw steps, so each step must set every property it
      // relies on.
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
      this.roundColor = typedArray.getColor(R.styleable.RoundProgressBar_rpb_roundColor, Color.RED);
      this.roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_rpb_roundProgressColor, Color.GREEN);
      this.textColor = typedArray.getColor(R.styleable.RoundProgressBar_rpb_textColor, Color.GREEN);
      // The dimension defaults 15 and 5 are raw pixels, since getDimension returns pixels and the
      // fallback is not scaled.
      this.textSize = typedArray.getDimension(R.styleable.RoundProgressBar_rpb_textSize, (float)15);
      this.roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_rpb_roundWidth, (float)5);
      // max is used as a divisor when drawing, so it must be nonzero.
      this.max = typedArray.getInteger(R.styleable.RoundProgressBar_rpb_max, 100);
      this.textIsDisplayable = typedArray.getBoolean(R.styleable.RoundProgressBar_rpb_textIsDisplayable, true);
      // Any value other than STROKE and FILL draws no progress arc.
      this.style = typedArray.getInt(R.styleable.RoundProgressBar_rpb_style, STROKE);
      typedArray.recycle();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // Both center coordinates come from the width, so the ring is laid out in a square of the
      // view's width. For a width of 200 and roundWidth 5, center is 100 and radius is 97.5. The
      // stroke straddles the radius, so its outer edge reaches 100.
      float center = (float)this.getWidth() / 2.0F;
      float radius = (float)(this.getWidth() - this.roundWidth) / 2.0F;
      this.drawOuter(canvas, this.paint, center, radius);
      this.drawProgress(canvas, this.paint, center, radius);
      this.drawProgressText(canvas, this.paint, center);
   }

   private final void drawOuter(Canvas canvas, Paint paint, float center, float radius) {
      paint.setColor(this.roundColor);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(this.roundWidth);
      canvas.drawCircle(center, center, radius, paint);
   }

   private final void drawProgress(Canvas canvas, Paint paint, float center, float radius) {
      paint.setColor(this.roundProgressColor);
      paint.setStrokeWidth(this.roundWidth);
      RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
      switch(this.style) {
      case STROKE:
         paint.setStyle(Paint.Style.STROKE);
         // The sweep starts at 12 o'clock and runs clockwise. Progress 25 of max 100 sweeps 25 *
         // 360 / 100 = 90 degrees, ending at 3 o'clock.
         canvas.drawArc(oval, -90.0F, (float)this.progress * 360.0F / (float)this.max, false, paint);
         break;
      case FILL:
         paint.setStyle(Paint.Style.FILL_AND_STROKE);
         // useCenter true joins the arc to the center, giving a filled pie slice.
         canvas.drawArc(oval, -90.0F, (float)this.progress * 360.0F / (float)this.max, true, paint);
      }
   }

   private final void drawProgressText(Canvas canvas, Paint paint, float center) {
      paint.setStrokeWidth(0.0F);
      paint.setColor(this.textColor);
      paint.setTextSize(this.textSize);
      paint.setTypeface(Typeface.DEFAULT_BOLD);
      // Integer division truncates: progress 1 of max 3 gives 33.
      int percent = this.progress * 100 / this.max;
      float textWidth = paint.measureText((new StringBuilder()).append(percent).append('%').toString());
      if (this.textIsDisplayable && this.style == STROKE) {
         // Subtracting half the measured width centers the label horizontally. The baseline sits
         // half the text size below center, so the text lands near the middle.
         canvas.drawText((new StringBuilder()).append(percent).append('%').toString(), center - textWidth / (float)2, this.textSize / (float)2 + center, paint);
      }

   }

   public final synchronized void setProgress(int progress) {
      int progressVal = progress;
      // Out-of-range input is clamped to 0..max rather than rejected, so the arc never exceeds a
      // full circle.
      if (progress < 0) {
         progressVal = 0;
      }

      if (progressVal > this.max) {
         progressVal = this.max;
      }

      this.progress = progressVal;
      this.invalidate();
   }

   public RoundProgressBar(Context context) {
      this(context, null, 0);
   }

   public RoundProgressBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   private static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
