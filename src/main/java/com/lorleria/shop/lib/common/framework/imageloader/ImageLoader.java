/*
 * Wraps Glide behind IImageLoader as one shared instance. Callers set placeholder and error
 * drawables, then call loadImage or loadGif, which pick an overload by the source's runtime type
 * and skip null sources and missing files. The request goes through prepareImage or prepareGif,
 * which rebuild the options from the static drawable fields on every call, so a drawable set once
 * applies to every later load by any caller. download fetches a URL on an RxJava io thread,
 * reports to a DownloadCallback on the main thread, and records the local file path for the URL in
 * DownloadPreference.
 */
package com.lorleria.shop.lib.common.framework.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.lorleria.shop.lib.common.ExtensionKt;
import com.lorleria.shop.lib.common.preference.DownloadPreference;
import com.lorleria.shop.lib.common.utils.ContextUtil;
import com.lorleria.shop.lib.common.utils.FileUtil;
import com.lorleria.shop.lib.common.utils.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.jessyan.autosize.utils.ScreenUtils;

// 这是使用GLIDE 库来实现的
public final class ImageLoader implements IImageLoader{

    /**
     * Log tag used by download to report success and failure.
     */
    static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * The private constructor makes this the only instance, so the drawable settings below are
     * effectively global.
     */
    public static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Rebuilt by initOptions before each request; it is never read before a load has started.
     */
    private static RequestOptions mRequestOptions;
    private static DrawableTransitionOptions mTransitionOptions;
    /**
     * Static, but assigned through this in the setters; a later non-null drawable replaces it and
     * nothing here clears it.
     */
    private static Drawable placeHolder;
    private static Drawable error;

    private ImageLoader(){};

    private void initOptions(){
        // fitCenter keeps the aspect ratio inside the target box, e.g. a 600x400 source in a
        // 300x300 view becomes 300x200; DiskCacheStrategy.ALL caches both the source data and the
        // resized result.
        mRequestOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Only configured drawables are applied, so before any setter call Glide shows nothing
        // while loading or on failure.
        if (placeHolder != null) {
            mRequestOptions = mRequestOptions.placeholder(placeHolder);
        }
        if (error != null) {
           mRequestOptions = mRequestOptions.error(error);
        }

        // 默认图像转换选项
        mTransitionOptions = new DrawableTransitionOptions();
        // Cross-fades from the placeholder, or from the previous content, to the loaded image.
        mTransitionOptions.crossFade();
    }

    @SuppressLint("ResourceType")
    @Override
    public ImageLoader placeHolder(final int placeholder) {
        // Resource ids are positive, so zero or negative values are rejected before any lookup.
        if (placeholder <= 0) {
            throw new IllegalArgumentException("Placeholder image resource invalid.");
        }
        // Delegates to the Drawable overload, so a null result from getDrawable leaves the earlier
        // placeholder in place.
        placeHolder(ContextCompat.getDrawable(getContext(),placeholder));
        return this;
    }

    @Override
    public ImageLoader placeHolder(Drawable placeHolder) {
        // Null is ignored rather than clearing the setting.
        if (placeHolder != null) {
            this.placeHolder = placeHolder;
        }
        return this;
    }

    @SuppressLint("ResourceType")
    @Override
    public ImageLoader error(int error) {
        // Same positive-id rule as placeHolder(int).
        if (error <= 0) {
            throw new IllegalArgumentException("Error image resource invalid.");
        }
        error(ContextCompat.getDrawable(getContext(),error));
        return this;
    }

    @Override
    public ImageLoader error(Drawable error) {
        // Null is ignored, so an error drawable cannot be unset through this method.
        if (error != null) {
            this.error = error;
        }
        return this;
    }

    @Override
    public IImageLoader loadImage(Object source, ImageView imageView) {
        // A null source is a quiet no-op: the view keeps its current content and no placeholder is
        // shown.
        if (source == null) {
            return this;
        }
        if (source instanceof Integer) {
            // An Integer is unboxed and handed back to Glide as a drawable resource id; it is not
            // range-checked as the setters' ids are.
            return load(true,(int)source,imageView);
        } else if (source instanceof Drawable) {
            return load(true,(Drawable) source, imageView);
        } else if (source instanceof File) {
            return load(true,(File) source, imageView);
        } else if (source instanceof String) {
            return load(true,(String) source, imageView);
        } else if (source instanceof Uri) {
            return load(true, (Uri) source, imageView);
        } else if (source instanceof Bitmap) {
            return load(true, (Bitmap) source, imageView);
        } else if (source instanceof byte[]) {
            return load(true,(byte[]) source,imageView);
        } else {
            // Any type not listed, such as a URL object, fails fast instead of being passed to
            // Glide.
            throw new IllegalArgumentException("source type is wrong");
        }
    }

    @Override
    public IImageLoader loadGif(Object source, ImageView imageView) {
        if (source == null) {
            return this;
        }
        // Same dispatch as loadImage, but false routes every branch to prepareGif.
        if (source instanceof Integer) {
            return load(false,(int)source,imageView);
        } else if (source instanceof Drawable) {
            return load(false,(Drawable) source, imageView);
        } else if (source instanceof File) {
            return load(false,(File) source, imageView);
        } else if (source instanceof String) {
            return load(false,(String) source, imageView);
        } else if (source instanceof Uri) {
            return load(false, (Uri) source, imageView);
        } else if (source instanceof Bitmap) {
            return load(false, (Bitmap) source, imageView);
        } else if (source instanceof byte[]) {
            return load(false,(byte[]) source,imageView);
        } else {
            throw new IllegalArgumentException("source type is wrong");
        }
    }

    /**
     * The int overload has no guard because a primitive cannot be null; the flag is true for a
     * static image and false for a GIF.
     */
    private ImageLoader load(boolean isLoadImageOrGif, final int source, final ImageView imageView) {
        if (isLoadImageOrGif) {
            prepareImage(source, imageView);
        } else {
            prepareGif(source, imageView);
        }
        return this;
    }

    private IImageLoader load(boolean isLoadImageOrGif, final Drawable source, final ImageView imageView) {
        if (source != null) {
            if (isLoadImageOrGif) {
                prepareImage(source, imageView);
            } else {
                prepareGif(source, imageView);
            }
        }
        return this;
    }

    private ImageLoader load(boolean isLoadImageOrGif, final File source, final ImageView imageView) {
        // A file that FileUtil does not report as existing is skipped entirely, so the view is not
        // touched and neither placeholder nor error appears.
        if (FileUtil.INSTANCE.isFileExist(source)) {
            if (isLoadImageOrGif) {
                prepareImage(source, imageView);
            } else {
                prepareGif(source, imageView);
            }
        }
        return this;
    }

    private ImageLoader load(boolean isLoadImageOrGif, final String source, final ImageView imageView) {
        if (source != null) {
            if (isLoadImageOrGif) {
                prepareImage(source, imageView);
            } else {
                prepareGif(source, imageView);
            }
        }
        return this;
    }

    private ImageLoader load(boolean isLoadImageOrGif, final Uri source, final ImageView imageView) {
        if (source != null) {
            if (isLoadImageOrGif) {
                prepareImage(source, imageView);
            } else {
                prepareGif(source, imageView);
            }
        }
        return this;
    }

    private ImageLoader load(boolean isLoadImageOrGif, final Bitmap source, final ImageView imageView) {
        if (source != null) {
            if (isLoadImageOrGif) {
                prepareImage(source, imageView);
            } else {
                prepareGif(source, imageView);
            }
        }
        return this;
    }

    private ImageLoader load(boolean isLoadImageOrGif, final byte[] source, final ImageView imageView) {
        if (source != null) {
            if (isLoadImageOrGif) {
                prepareImage(source, imageView);
            } else {
                prepareGif(source, imageView);
            }
        }
        return this;
    }

    private void prepareImage(Object source, ImageView imageView) {
        // Rebuilding here makes placeholder or error changes made since the previous load take
        // effect.
        initOptions();
        // override uses the view's width and height in pixels at the moment of the call, so the
        // decoded size follows the view's current layout.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).asDrawable().load(source).apply(mRequestOptions)
                .transition(mTransitionOptions)
                .override(imageView.getWidth(),imageView.getHeight());
        // into binds the request to this view, replacing any earlier Glide request on it.
        requestBuilder.into(imageView);
    }

    /**
     * Prepare the GifRequest
     * @param source source
     * @param imageView the image view target
     */
    private void prepareGif(Object source, ImageView imageView) {
        initOptions();
        // asGif decodes to an animated GifDrawable; a source that is not a GIF fails to decode and
        // shows the error drawable if one is set.
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(getContext()).asGif()
                .load(source)
                .apply(mRequestOptions)
                .transition(mTransitionOptions)
                .override(imageView.getWidth(),imageView.getHeight());
        requestBuilder.into(imageView);
    }


    @Override
    public void download(String imageUrl, int width, int height) {
        // Without a callback the result only reaches DownloadPreference and the log.
        download(imageUrl, width, height,null);
    }

    @Override
    public void download(String imageUrl, DownloadCallback callback) {
        // The target size is the full screen, index 0 width and 1 height, e.g. 1080 by 1920 on
        // such a device.
        int[] size = ScreenUtils.getScreenSize(getContext());
        download(imageUrl,size[0], size[1],callback);
    }

    /**
     * The returned Disposable is dropped, so a started download cannot be cancelled by the caller.
     */
    @SuppressLint("CheckResult")
    @Override
    public void download(final String imageUrl, final int width, final int height, final DownloadCallback callback) {
        // When ExtensionKt.notNullOrBlank rejects the URL, the method returns without calling the
        // callback.
        if (!ExtensionKt.notNullOrBlank(imageUrl)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // get() blocks until Glide finishes; that is acceptable only because
                    // subscribeOn(Schedulers.io()) runs this body off the main thread.
                    File file = Glide.with(getContext()).download(imageUrl).submit(width, height).get();
                    emitter.onNext(file);
                }catch (Exception e) {
                    e.printStackTrace();
                    // The failure callback is handed to the main thread, as success is. onNext is
                    // never emitted on this path, so the success consumer does not run.
                    if (callback != null) {
                        AndroidSchedulers.mainThread().scheduleDirect(callback::downloadFailure);
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<File>() {
               @Override
               public void accept(File file) {
                    String filePath = "";
                    // The returned file is checked again before it is reported, so a file that no
                    // longer exists is treated as a failure.
                    if (FileUtil.INSTANCE.isFileExist(file)) {
                        filePath = file.getAbsolutePath();
                        if (callback != null) {
                            callback.downloadSuccess(filePath);
                        }
                        L.INSTANCE.i(TAG,"图片下载成功"+"，URL = "+filePath);
                    } else {
                        if (callback != null) {
                            callback.downloadFailure();
                        }
                        L.INSTANCE.i(TAG,"图片下载失败"+"，URL = "+imageUrl);
                    }
                    // Runs after either branch, so on failure the URL's stored path is overwritten
                    // with the unchanged initial filePath; the exception path never reaches here
                    // and leaves the stored path as it was.
                    DownloadPreference.INSTANCE.setLocalPath(imageUrl, filePath);
               }
          });
    }
    /**
     * Every Glide request and the screen-size lookup use this context.
     */
    final Context getContext() {
        return ContextUtil.INSTANCE.getContext();
    }

}
