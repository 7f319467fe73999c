package com.lorleria.shop.lib.common.framework.imageloader;

import android.content.Context;

import com.bumptech.glide.load.o.b0.d_2;
import com.bumptech.glide.load.o.b0.g_2;
import com.lorleria.shop.lib.common.framework.imageloader.https.OkHttpUrlLoader;
import com.lorleria.shop.lib.common.utils.DirUtil;

import e.e.a.e_2;
import e.e.a.f_2;
import e.e.a.q.a;

import f.y.d.k;

import java.io.InputStream;

/**
 * @desc 自定图片加载策略
 */
public final class CustomGlideModule extends a {

    public static final Companion Companion = new Companion(null);

    /**
     * Resolved once when the class loads, so the disk cache directory is fixed for the life of the
     * process.
     */
    private static final String DIR_PATH = DirUtil.Companion.getInstance().getGlideDirPath();
    /**
     * 磁盘缓存大小,100m
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * 15 * 1024 * 1024 = 15728640 bytes for the memory cache.
     */
    private static final int MEMORY_CACHE_SIZE = 15 * 1024 * 1024;


    @Override
    public void applyOptions(Context context, f_2 builder) {
        // Kotlin-style null checks: a null argument throws before any option is applied.
        k.b(context, "context");
        k.b(builder, "builder");
        // The superclass options are applied first, so the cache settings below take effect after
        // anything it sets.
        super.applyOptions(context, builder);
        // Disk cache at DIR_PATH capped at DISK_CACHE_SIZE, 100 * 1024 * 1024 = 104857600 bytes.
        builder.a(new d_2(DIR_PATH, DISK_CACHE_SIZE));
        builder.a(new g_2(MEMORY_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, e_2 glide, e.e.a.k registry) {
        k.b(context, "context");
        k.b(glide, "glide");
        k.b(registry, "registry");
        //替换加载http请求的框架
        registry.b(com.bumptech.glide.load.p.g_2.class, InputStream.class, new OkHttpUrlLoader.Factory(null, 1, null));
    }

    /**
     * Returning false means Glide reads no modules from the manifest; this module's options are
     * the only ones applied this way.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(f.y.d.g_2 constructorMarker) {
            this();
        }
    }
}
