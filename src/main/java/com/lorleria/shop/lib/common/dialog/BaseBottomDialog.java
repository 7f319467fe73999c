/*
 * Base for fragment dialogs shown full width at the bottom of the screen. onCreate applies a
 * no-title style, onCreateView applies the touch-outside setting and inflates the subclass layout,
 * onViewCreated binds the subclass's click views through RxUtil, and onStart sizes, dims and
 * anchors the window. The dim, height and cancel values are plain fields read only at those
 * lifecycle points, so subclasses must set them before the matching callback runs. Click bindings
 * share one CompositeDisposable that onDestroy empties.
 */
package com.lorleria.shop.lib.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorleria.shop.lib.common.R;
import com.lorleria.shop.lib.common.model.ClickViewEntity;
import com.lorleria.shop.lib.common.utils.RxUtil;

import io.reactivex.disposables.CompositeDisposable;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBottomDialog extends DialogFragment {
    public static final Companion Companion = new Companion();

    private static final String TAG = BaseBottomDialog.class.getName();

    /**
     * Dim amount for the content behind the window, applied in onStart; 0.5 dims it halfway.
     */
    private float defaultDim = 0.5f;

    /**
     * Window height in pixels; -1, or any value of 0 or less, means wrap content, as chosen in
     * onStart.
     */
    private int dialogHeight = -1;

    /**
     * Read only in onCreateView, so changing it after the view has been created has no effect
     * until the view is created again.
     */
    private boolean cancelOutside = true;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment creates its dialog before the view, so getDialog() is set here; the title
        // feature has to be requested before the layout is placed in the window.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default getClickViews returns null, which binds nothing.
        ClickViewEntity clickViews = getClickViews();
        if (clickViews != null) {
            bindClickViews(clickViews.getListener(), clickViews.getViews());
        }
    }


    private void bindClickViews(View.OnClickListener listener, View... views) {
        for (View view : views) {
            // Each click binding is collected so that onDestroy can dispose all of them together;
            // the set is cleared, not disposed, so a dialog shown again binds its clicks anew.
            compositeDisposable.add(RxUtil.INSTANCE.bindClick(view, listener));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
    }

    protected ClickViewEntity getClickViews() {
        return null;
    }

    protected final float getDefaultDim() {
        return defaultDim;
    }

    protected final void setDefaultDim(float defaultDim) {
        this.defaultDim = defaultDim;
    }

    protected final int getDialogHeight() {
        return dialogHeight;
    }

    protected final void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    protected final boolean getCancelOutside() {
        return cancelOutside;
    }

    protected final void setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
    }

    public abstract int getLayoutRes();

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            params.dimAmount = defaultDim;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            // Example: a dialogHeight of 800 gives an 800-pixel window, while the default -1 falls
            // to WRAP_CONTENT.
            if (dialogHeight > 0) {
                params.height = dialogHeight;
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Commits while allowing state loss, so calling this after the host has saved its state does
     * not throw, but the added dialog can be lost when that state is restored.
     */
    public final void show(@NonNull FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, TAG);
        transaction.commitAllowingStateLoss();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
