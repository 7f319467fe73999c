/*
 * Pairs one long-click listener with the views it is meant for. The varargs array is kept and
 * handed back without copying.
 */
package com.lorleria.shop.lib.common.model;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class LongClickViewEntity {
    private View.OnLongClickListener listener;
    private View[] views;

    public LongClickViewEntity(View.OnLongClickListener listener, View... views) {
        // A null listener or a null views array throws here, before any field is set.
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        Intrinsics.checkParameterIsNotNull(views, "views");
        this.listener = listener;
        this.views = views;
    }

    public final View.OnLongClickListener getListener() {
        return listener;
    }

    public final void setListener(View.OnLongClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        this.listener = listener;
    }

    /**
     * Callers get the same array object, so edits to it show up in this entity.
     */
    public final View[] getViews() {
        return views;
    }

    public final void setViews(View[] views) {
        Intrinsics.checkParameterIsNotNull(views, "<set-?>");
        this.views = views;
    }
}
