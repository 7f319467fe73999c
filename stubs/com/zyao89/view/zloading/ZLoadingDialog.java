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
 * Stand-in for ZLoading's ZLoadingDialog (not served): setLoadingBuilder picks the animation (one kind here),
 * setLoadingColor its colour, setHintText, setHintTextSize and setHintTextColor the hint, setCancelable and
 * setCanceledOnTouchOutside how it closes; show, cancel and dismiss. The animation is an Android ProgressBar tinted
 * with the colour.
 */
public class ZLoadingDialog {
    private final Context context;
    private Dialog dialog;
    private int loadingColor;
    private String hintText;
    private float hintTextSize;
    private int hintTextColor;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * The type is ignored in this stub, so every dialog shows the same tinted ProgressBar, whereas
     * ZLoading draws the animation the type names.
     */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float size) {
        this.hintTextSize = size;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        this.hintTextColor = color;
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public Dialog show() {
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

    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
