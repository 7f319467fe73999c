/*
 * Holds one image load's settings and model in a builder whose chained calls keep the project's
 * own type, so a chain started from GlideRequests never drops back to a plain builder. Fresh
 * instances come from GlideRequests.as through the four-argument constructor, and retyped copies
 * come from the copy constructor. Each setter records its setting and returns the builder. Glide
 * reads those settings when the chain ends in a target call on the superclass, and nothing is
 * fetched before that.
 */
package com.lorleria.shop.lib.common.framework.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Typed wrapper over RequestBuilder: every builder method calls the superclass and casts the result back, so
 * chained calls keep the GlideRequest type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Builds a File-typed copy of this request through the copy constructor and applies Glide's
     * shared download-only options, so a download started from a built request still yields a
     * GlideRequest.
     */
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return (new GlideRequest(File.class, this)).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Copy constructor: keeps the other builder's settings but switches the resource type to
     * transcodeClass. It is package-private, so only this package creates instances.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * The form GlideRequests.as uses to start a fresh request bound to that request manager and
     * its context.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * Each cast below holds only while the superclass returns this same object or a GlideRequest;
     * a plain RequestBuilder would throw ClassCastException.
     */
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only 0 to 1 and throws IllegalArgumentException otherwise; 0.5 loads the
        // image at half the target's width and height.
        return (GlideRequest)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest)super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest)super.useAnimationPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With true, a load that misses both caches fails instead of fetching from the source.
        return (GlideRequest)super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest)super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (GlideRequest)super.priority(priority);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest)super.placeholder(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest)super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        return (GlideRequest)super.fallback(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(int resourceId) {
        return (GlideRequest)super.fallback(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        return (GlideRequest)super.error(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> error(int resourceId) {
        return (GlideRequest)super.error(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequest)super.theme(theme);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        // True bypasses the memory cache for both lookup and storage; disk caching still follows
        // diskCacheStrategy.
        return (GlideRequest)super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Fixed target size in pixels, used instead of the target view's measured size.
        return (GlideRequest)super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> override(int size) {
        // Same as override(size, size); 200 requests a 200 x 200 image.
        return (GlideRequest)super.override(size);
    }

    @Override
    public GlideRequest<TranscodeType> signature(Key signature) {
        // Becomes part of the cache key, so changing it forces a reload even when the model's URL
        // or path is unchanged.
        return (GlideRequest)super.signature(signature);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
        // Stores a typed option for decoders and loaders to read; a later call with the same
        // option replaces the earlier value.
        return (GlideRequest)super.set(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> clazz) {
        return (GlideRequest)super.decode(clazz);
    }

    @Override
    public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequest)super.encodeFormat(format);
    }

    @Override
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        // Quality from 0 to 100, used when a Bitmap is written in a lossy encodeFormat.
        return (GlideRequest)super.encodeQuality(quality);
    }

    @Override
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // Chooses which video frame to decode, in microseconds: 2,000,000 takes the frame at two
        // seconds.
        return (GlideRequest)super.frame(frameTimeMicros);
    }

    @Override
    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        return (GlideRequest)super.format(format);
    }

    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        // Keeps decoding off hardware bitmaps, whose pixels cannot be read or changed by the app.
        return (GlideRequest)super.disallowHardwareConfig();
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest)super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> timeout(int timeout) {
        return (GlideRequest)super.timeout(timeout);
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // The optional* forms transform only resource types that have a matching transformation
        // and leave others as they are. The plain forms, such as centerCrop below, make the load
        // fail for such types.
        return (GlideRequest)super.optionalCenterCrop();
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest)super.centerCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest)super.optionalFitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest)super.fitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest)super.optionalCenterInside();
    }

    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest)super.centerInside();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest)super.optionalCircleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest)super.circleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequest)super.transform(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // Applies all the given transformations in order, combined into one transformation.
        return (GlideRequest)super.transform(transformations);
    }

    @Override
    @Deprecated
    public GlideRequest<TranscodeType> transforms(com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return (GlideRequest)super.transforms(transformations);
    }

    @Override
    public GlideRequest<TranscodeType> optionalTransform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequest)super.optionalTransform(transformation);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> wrappedClass, com.bumptech.glide.load.Transformation<Y> transformation) {
        return (GlideRequest)super.optionalTransform(wrappedClass, transformation);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> transform(Class<Y> wrappedClass, com.bumptech.glide.load.Transformation<Y> transformation) {
        return (GlideRequest)super.transform(wrappedClass, transformation);
    }

    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest)super.dontTransform();
    }

    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest)super.dontAnimate();
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Merges the given options onto this request; values set there win over earlier ones set
        // here.
        return (GlideRequest)super.apply(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest)super.transition(transitionOptions);
    }

    @Override
    public GlideRequest<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners added before, whereas addListener below appends to them.
        return (GlideRequest)super.listener(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (GlideRequest)super.addListener(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        // Starts errorBuilder only when this request fails.
        return (GlideRequest)super.error(errorBuilder);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest)super.thumbnail(thumbnailRequest);
    }

    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... thumbnailRequests) {
        return (GlideRequest)super.thumbnail(thumbnailRequests);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model at that fraction of the target size as a quick preview; 0.1 gives a
        // tenth in each dimension.
        return (GlideRequest)super.thumbnail(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        // The model's runtime type picks which registered loader runs; a type with no loader makes
        // the load fail.
        return (GlideRequest)super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest)super.load(bitmap);
    }

    @Override
    public GlideRequest<TranscodeType> load(Drawable drawable) {
        return (GlideRequest)super.load(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        // An http or https string resolves to a GlideUrl, which CustomGlideModule routes through
        // OkHttpUrlLoader.
        return (GlideRequest)super.load(string);
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest)super.load(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest)super.load(file);
    }

    @Override
    public GlideRequest<TranscodeType> load(Integer resourceId) {
        // Treated as an Android resource id and resolved against the request's context.
        return (GlideRequest)super.load(resourceId);
    }

    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(URL url) {
        return (GlideRequest)super.load(url);
    }

    @Override
    public GlideRequest<TranscodeType> load(byte[] model) {
        return (GlideRequest)super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // Returns an independent copy, so later changes to the copy leave this builder untouched.
        return (GlideRequest)super.clone();
    }
}
