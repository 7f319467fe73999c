/*
 * Renders text with compound drawables that are resized to a configured icon size and optionally
 * recolored. The constructor reads the size and tint from XML attributes once. Every onDraw pass
 * then walks the four compound drawables, tints and re-bounds each one that is present, and stores
 * it back in its slot.
 */
package com.lorleria.shop.lib.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorleria.shop.lib.common.R;


public final class IconTextView extends AppCompatTextView {
   private final int iconWidth;
   private final int iconHeight;
   /**
    * A tint of 0 means no tint is applied, so a fully transparent color cannot serve as a tint.
    */
   private final int tint;

   public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView, defStyleAttr, 0);
      // Default -2 is the LayoutParams WRAP_CONTENT value: an icon size left unset keeps the
      // drawable's own width or height.
      this.iconWidth = typeArray.getDimensionPixelSize(R.styleable.IconTextView_itv_icon_width, -2);
      this.iconHeight = typeArray.getDimensionPixelSize(R.styleable.IconTextView_itv_icon_height, -2);
      this.tint = typeArray.getColor(R.styleable.IconTextView_itv_tint, 0);
      typeArray.recycle();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // The superclass paints first, so drawables appear with the bounds and tint they had before
      // the loop below changes them.
      super.onDraw(canvas);
      Drawable[] drawables = this.getCompoundDrawables();
      // The array order is left, top, right, bottom, and the switch below relies on that index.
      int length = drawables.length;

      for (int index = 0; index < length; index++) {
         Drawable item = drawables[index];
         if (item == null) {
            continue;
         }

         if (this.tint != 0) {
            DrawableCompat.setTint(item, this.tint);
         }

         // A negative size keeps the drawable's current bound on that axis. For example, iconWidth
         // 24 with iconHeight unset gives bounds from 0,0 to 24 by the existing height.
         item.setBounds(0, 0, this.iconWidth < 0 ? item.getBounds().width() : this.iconWidth, this.iconHeight < 0 ? item.getBounds().height() : this.iconHeight);
         // Each case re-reads the other three slots, so only the drawable at this index is
         // replaced.
         switch(index) {
         case 0:
            this.setCompoundDrawables(item, this.getCompoundDrawables()[1], this.getCompoundDrawables()[2], this.getCompoundDrawables()[3]);
            break;
         case 1:
            this.setCompoundDrawables(this.getCompoundDrawables()[0], item, this.getCompoundDrawables()[2], this.getCompoundDrawables()[3]);
            break;
         case 2:
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], item, this.getCompoundDrawables()[3]);
            break;
         case 3:
            this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], this.getCompoundDrawables()[2], item);
            break;
         }
      }
   }

   public IconTextView(Context context) {
      this(context, null, android.R.attr.textViewStyle);
   }

   public IconTextView(Context context, AttributeSet attrs) {
      this(context, attrs, android.R.attr.textViewStyle);
   }
}
