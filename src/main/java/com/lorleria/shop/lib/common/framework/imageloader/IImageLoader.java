/*
 * Declares a chainable image loader. Its placeholder and error setters return the loader, so they
 * can be chained before loadImage or loadGif into an ImageView. The download overloads fetch a
 * URL, optionally at a target size, and report a path or a failure through DownloadCallback.
 */
package com.lorleria.shop.lib.common.framework.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * @desc 图片加载器接口
 */
public interface IImageLoader {

    IImageLoader loadGif(Object url, ImageView iv);

    IImageLoader loadImage(Object url, ImageView iv);

    IImageLoader placeHolder(int resId);

    IImageLoader placeHolder(Drawable drawable);

    IImageLoader error(int resId);

    IImageLoader error(Drawable drawable);

    void download(String imageUrl, int downloadTargetWidth, int downloadTargetHeight);

    void download(String imageUrl, int downloadTargetWidth, int downloadTargetHeight, DownloadCallback downloadCallback);

    void download(String imageUrl, DownloadCallback downloadCallback);


    interface DownloadCallback {
        void downloadSuccess(String path);
        void downloadFailure();
    }
}
