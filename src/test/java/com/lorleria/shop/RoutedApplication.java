package com.lorleria.shop;

import android.os.Environment;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.lorleria.shop.lib.common.base.BaseApplication;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The app under Robolectric: BaseApplication, after registering the ARouter route classes that the compiler generated
 * for this module. On a phone the arouter-register build plugin puts these calls into LogisticsCenter; here ARouter
 * would look for them in dex files, which a JVM has none of.
 */
public class RoutedApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            // register is private in LogisticsCenter.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // The route classes are registered by name. Kinds a module has no class for are
            // skipped.
            for (String module : new String[]{"arouterapi", "shop"}) {
                for (String kind : new String[]{"Root", "Providers", "Interceptors"}) {
                    String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                    // Looks for the class file instead of loading the class, so absent ones cost
                    // no exception.
                    if (getClassLoader().getResource(name.replace('.', '/') + ".class") != null) {
                        register.invoke(null, name);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // As on a phone, external storage is mounted (Robolectric starts each test with it removed), and its public
        // folders (Pictures, DCIM) lie under its root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Each test gets new app folders, while FileProvider keeps the folders it first resolved for the JVM's life.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Runs after the routes are registered and storage is set up.
        super.onCreate();
    }
}
