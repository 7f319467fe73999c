package com.lorleria.shop.lib.common.framework.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import e.e.a.e_2;
import e.e.a.f_2;

import java.io.File;

/**
 * Static entry points that only delegate to e_2; none of them adds behaviour of its own.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static File getPhotoCacheDir(Context context) {
        return e_2.c(context);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return e_2.a(context, cacheName);
    }

    public static e_2 get(Context context) {
        return e_2.b(context);
    }

    /**
     * Kept only for callers of the old form; prefer init(Context, f_2).
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(e_2 glide) {
        e_2.a(glide);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, f_2 builder) {
        e_2.a(context, builder);
    }

    /**
     * Meant for tests: after this, the next get or with call builds a new instance.
     */
    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        e_2.j();
    }

    /**
     * Every with overload casts to GlideRequests, so the request manager factory in use must
     * create GlideRequests or the cast throws ClassCastException.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests)e_2.f(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests)e_2.a(activity);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests)e_2.a(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests)e_2.a(fragment);
    }

    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        return (GlideRequests)e_2.a(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests)e_2.a(view);
    }
}
