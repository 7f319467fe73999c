/*
 * Pairs one click listener with the views it is meant for. The array passed in is stored and
 * returned as is.
 */
package com.lorleria.shop.lib.common.model;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ClickViewEntity {
    private View.OnClickListener listener;
    private View[] views;

    public ClickViewEntity(View.OnClickListener listener, View... views) {
        // Kotlin's parameter checks throw at once on a null listener or a null array.
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        Intrinsics.checkParameterIsNotNull(views, "views");
        this.listener = listener;
        this.views = views;
    }

    public final View.OnClickListener getListener() {
        return listener;
    }

    public final void setListener(View.OnClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        this.listener = listener;
    }

    /**
     * Returns the stored array itself, so writes to it change this entity's views.
     */
    public final View[] getViews() {
        return views;
    }

    public final void setViews(View[] views) {
        Intrinsics.checkParameterIsNotNull(views, "<set-?>");
        this.views = views;
    }
}
