/*
 * Gives the app one static facade over Glide's process-wide singleton. It covers cache directory
 * lookup, access to the instance, replacing it and tearing it down. The with(...) overloads return
 * a request manager tied to the lifecycle of the given context, activity, fragment or view.
 */
package com.lorleria.shop.lib.common.framework.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that only delegate to Glide; none of them adds behaviour of its own.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * cacheName names the subdirectory under the app's cache directory; the one-argument form uses
     * Glide's default name.
     */
    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /**
     * Kept only for callers of the old form; prefer init(Context, GlideBuilder).
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        Glide.tearDown();
    }

    public static GlideRequests with(Context context) {
        // The cast holds only while Glide's request manager factory builds GlideRequests
        // instances; otherwise every with(...) overload here throws ClassCastException.
        return (GlideRequests)Glide.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests)Glide.with(activity);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests)Glide.with(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests)Glide.with(fragment);
    }

    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        return (GlideRequests)Glide.with(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests)Glide.with(view);
    }
}
