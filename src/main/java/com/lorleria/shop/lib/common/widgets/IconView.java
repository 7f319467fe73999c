/*
 * Wraps an ImageView in a frame, centered at a fixed size taken from XML attributes, and sends
 * every image it shows through a tint step. The constructor reads the attributes, sets any XML
 * source drawable, then adds the ImageView. setImageResource and setImageDrawable both end in the
 * same tinting path.
 */
package com.lorleria.shop.lib.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorleria.shop.lib.common.R;


public final class IconView extends FrameLayout {
   private final ImageView icon;
   private final int iconWidth;
   private final int iconHeight;
   private final Drawable src;
   private final int tint;

   public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.icon = new ImageView(context);
      TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.IconView, defStyleAttr, 0);
      this.iconWidth = typeArray.getDimensionPixelSize(R.styleable.IconView_iv_icon_width, -2);
      this.iconHeight = typeArray.getDimensionPixelSize(R.styleable.IconView_iv_icon_height, -2);
      this.src = typeArray.getDrawable(R.styleable.IconView_iv_icon_src);
      // tint must be assigned before the setImageDrawable call below, because that call reads it.
      this.tint = typeArray.getColor(R.styleable.IconView_iv_tint, 0);
      typeArray.recycle();
      ImageView icon = this.icon;
      // FIT_XY stretches the drawable to the ImageView's box, so iconWidth and iconHeight set the
      // drawn size. The -2 default is WRAP_CONTENT and sizes the box to the drawable.
      icon.setScaleType(ImageView.ScaleType.FIT_XY);
      Drawable src = this.src;
      if (src != null) {
         this.setImageDrawable(src);
      }

      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.iconWidth, this.iconHeight);
      layoutParams.gravity = Gravity.CENTER;
      this.addView(this.icon, layoutParams);
   }

   public final void setImageResource(int res) {
      // A resource that yields no drawable is ignored, and the current image stays.
      Drawable it = ContextCompat.getDrawable(this.getContext(), res);
      if (it != null) {
         this.setImageDrawable(it);
      }

   }

   public final void setImageDrawable(Drawable drawable) {
      // A tint of 0 leaves the drawable's own colors untouched.
      if (this.tint != 0) {
         DrawableCompat.setTint(drawable, this.tint);
      }

      this.icon.setImageDrawable(drawable);
   }

   public IconView(Context context) {
      this(context, null, 0);
   }

   public IconView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }
}
