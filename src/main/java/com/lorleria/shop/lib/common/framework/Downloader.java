/*
 * Singleton wrapper around the RxDownload library. initConfig must run before any download and
 * sets the library configuration, with debug mode taken from HttpConstant and the database
 * enabled. download starts a mission for a URL, folder and file name and routes each emitted
 * status, on the main thread, to one of three optional callbacks. findFile asks the library for
 * the local file of a URL and passes it to a callback, or passes null on error. Both return the
 * Disposable the caller keeps in order to stop listening.
 */
package com.lorleria.shop.lib.common.framework;

import android.content.Context;

import com.lorleria.shop.lib.common.http.HttpConstant;
import com.lorleria.shop.lib.common.utils.L;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

import lib.rxdownload.RxDownload;
import lib.rxdownload.core.DownloadConfig;
import lib.rxdownload.core.Failed;
import lib.rxdownload.core.Mission;
import lib.rxdownload.core.Status;
import lib.rxdownload.core.Succeed;

public final class Downloader {
    public static final Downloader INSTANCE = new Downloader();
    private static final String tag = Downloader.class.getSimpleName();

    private Downloader() {
    }

    public void initConfig(@NotNull Context context) {
        DownloadConfig.Builder builder = DownloadConfig.Builder.Companion.create(context);
        builder.setDebug(HttpConstant.INSTANCE.getIS_DEBUG());
        builder.enableDb(true);
        DownloadConfig.INSTANCE.init(builder);
    }

    public Disposable download(@NotNull final String url, @NotNull String savePath,
                               @NotNull String saveName,
                               @Nullable Function0<Unit> onSuccessCallback,
                               @Nullable Function0<Unit> onFailureCallback,
                               @Nullable Function2<? super Long, ? super Long, Unit> onProgressCallback) {
        final Mission mission = new Mission(url, saveName, savePath);

        // Statuses are delivered on the main thread, so the callbacks can update views directly.
        return RxDownload.INSTANCE.create(mission, true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Status>() {
                public final void accept(Status status) {
                    L.INSTANCE.e(tag, "status = " + status.getClass().getSimpleName() + ", " + status.getDownloadSize() + " / " + status.getTotalSize());
                    if (status instanceof Succeed) {
                        if (onSuccessCallback != null) {
                            onSuccessCallback.invoke();
                        }
                    } else if (status instanceof Failed) {
                        // Cleanup runs before the failure callback, so the callback sees the
                        // mission already deleted and cleared in the library.
                        RxDownload.INSTANCE.delete(mission, true);
                        RxDownload.INSTANCE.clear(mission);
                        if (onFailureCallback != null) {
                            onFailureCallback.invoke();
                        }
                    } else {
                        if (onProgressCallback != null) {
                            onProgressCallback.invoke(status.getDownloadSize(), status.getTotalSize());
                        }
                    }
                }
            });
    }

    public Disposable findFile(@NotNull final String url, @Nullable final Function1<? super File, Unit> callback) {
        final Mission mission = new Mission(url);
        return RxDownload.INSTANCE.file(mission).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                public final void accept(File it) {
                    if (callback != null) {
                        callback.invoke(it);
                    }
                }
            }, new Consumer<Throwable>() {
                // An error becomes a null file, so the callback must treat null as no file found.
                public final void accept(Throwable it) {
                    if (callback != null) {
                        callback.invoke(null);
                    }
                }
            });
    }
}
