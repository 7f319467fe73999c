package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng share's image: the image's URL.
 */
public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
