package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for ZLoading's ZLoadingDialog (not served), under the shortened names its callers use: a(h_2) picks the
 * animation (one kind here), b(int) its colour, a(String) the hint, a(float) and a(int) the hint's size and colour, a(boolean) and
 * b(boolean) cancelable and cancel-on-outside; d() shows it, a() cancels it and c() dismisses it. The animation is
 * an Android ProgressBar tinted with the colour.
 */
public class f_2 {
    private final Context context;
    private Dialog dialog;
    private int loadingColor;
    private String hintText;
    private float hintTextSize;
    private int hintTextColor;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public f_2(Context context) {
        this.context = context;
    }

    public f_2 a(h_2 type) {
        return this;
    }

    public f_2 b(int color) {
        this.loadingColor = color;
        return this;
    }

    public f_2 a(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public f_2 a(float size) {
        this.hintTextSize = size;
        return this;
    }

    public f_2 a(int color) {
        this.hintTextColor = color;
        return this;
    }

    public f_2 a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public f_2 b(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public Dialog d() {
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.getIndeterminateDrawable().setColorFilter(loadingColor, PorterDuff.Mode.SRC_IN);
            layout.addView(progressBar);
            TextView hint = new TextView(context);
            hint.setText(hintText);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
            hint.setTextColor(hintTextColor);
            layout.addView(hint);
            dialog = new Dialog(context);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        dialog.show();
        return dialog;
    }

    public void a() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void c() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
