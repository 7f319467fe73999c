package com.lorleria.shop.lib.common.model;

import android.view.View;

import f.y.d.k;

/**
 * Pairs a single long-click listener with the views it should be attached to.
 */
public final class LongClickViewEntity {
    private View.OnLongClickListener listener;
    private View[] views;

    /**
     * The varargs may be empty; null listener or array are rejected, and the setters check the
     * same way.
     */
    public LongClickViewEntity(View.OnLongClickListener listener, View... views) {
        k.b(listener, "listener");
        k.b(views, "views");
        this.listener = listener;
        this.views = views;
    }

    public final View.OnLongClickListener getListener() {
        return listener;
    }

    public final void setListener(View.OnLongClickListener listener) {
        k.b(listener, "<set-?>");
        this.listener = listener;
    }

    public final View[] getViews() {
        return views;
    }

    public final void setViews(View[] views) {
        k.b(views, "<set-?>");
        this.views = views;
    }
}
