/*
 * Base for plain themed dialogs: onCreate calls initView, which sets the subclass layout from
 * getLayoutId and turns off cancelling on outside taps. Overrides of initView must call super
 * first, so that views can be found.
 */
package com.lorleria.shop.lib.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public abstract class BaseDialog extends Dialog {
    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public BaseDialog(@NonNull Context context,
                      @StyleRes int theme) {
        super(context, theme);
    }
}
