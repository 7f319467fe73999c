/*
 * Sets up Glide for the app. applyOptions gives Glide a size-capped LRU disk cache in the
 * directory DirUtil reports, plus a bounded memory cache. registerComponents routes every
 * GlideUrl-to-InputStream load through OkHttpUrlLoader. Glide runs applyOptions while building its
 * instance and registerComponents while filling its registry. Turning off manifest parsing keeps
 * modules declared in the manifest from also being added.
 */
package com.lorleria.shop.lib.common.framework.imageloader;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.lorleria.shop.lib.common.framework.imageloader.https.OkHttpUrlLoader;
import com.lorleria.shop.lib.common.utils.DirUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;

/**
 * @desc 自定图片加载策略
 */
public final class CustomGlideModule extends AppGlideModule {

    public static final Companion Companion = new Companion(null);

    /**
     * Read once when the class initialises, so the cache directory stays fixed for the life of the
     * process.
     */
    private static final String DIR_PATH = DirUtil.Companion.getInstance().getGlideDirPath();
    /**
     * 磁盘缓存大小,100m
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * Memory cache cap in bytes: 15 * 1024 * 1024 = 15,728,640.
     */
    private static final int MEMORY_CACHE_SIZE = 15 * 1024 * 1024;


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        // The disk and memory cache setters after this call replace any cache the superclass may
        // have set.
        super.applyOptions(context, builder);
        builder.setDiskCache(new DiskLruCacheFactory(DIR_PATH, DISK_CACHE_SIZE));
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide, com.bumptech.glide.Registry registry) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(glide, "glide");
        Intrinsics.checkParameterIsNotNull(registry, "registry");
        //替换加载http请求的框架
        registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With false, Glide does not scan the manifest for module entries, so this class alone
        // supplies the configuration.
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
