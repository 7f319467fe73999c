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

import lib.rxdownload.core.c_2;
import lib.rxdownload.core.g_2;
import lib.rxdownload.core.i;
import lib.rxdownload.core.t;
import lib.rxdownload.core.u;

public final class Downloader {
    public static final Downloader INSTANCE = new Downloader();
    private static final String tag = Downloader.class.getSimpleName();

    private Downloader() {
    }

    /**
     * Must run before download or findFile so that the library has its context and debug flag.
     */
    public void initConfig(@NotNull Context context) {
        c_2.a builder = c_2.a.p.a(context);
        builder.b(HttpConstant.INSTANCE.getIS_DEBUG());
        builder.a(true);
        c_2.q.a(builder);
    }

    public Disposable download(@NotNull final String url, @NotNull String savePath,
                               @NotNull String saveName,
                               @Nullable Function0<Unit> onSuccessCallback,
                               @Nullable Function0<Unit> onFailureCallback,
                               @Nullable Function2<? super Long, ? super Long, Unit> onProgressCallback) {
        // Each call builds a new mission from the URL, name and path.
        final i mission = new i(url, saveName, savePath);

        // Callbacks are delivered on the main thread. The caller must dispose the returned
        // Disposable to stop receiving them.
        Disposable disposable = g.a.c_2.b_3.INSTANCE.a(mission, true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                public final void accept(Object it) {
                    t status = (t) it;
                    L.INSTANCE.e(tag, "status = " + status.getClass().getSimpleName() + ", " + status.b() + " / " + status.c() + "");
                    if (status instanceof u) {
                        if (onSuccessCallback != null) {
                            onSuccessCallback.invoke();
                        }
                    } else if (status instanceof g_2) {
                        // On failure the mission is dealt with through these two library calls
                        // before onFailureCallback runs.
                        g.a.c_2.b_3.INSTANCE.b(mission, true);
                        g.a.c_2.b_3.INSTANCE.a(mission);
                        if (onFailureCallback != null) {
                            onFailureCallback.invoke();
                        }
                    } else {
                        // Any status that is neither a success nor a failure is passed on as
                        // progress, using the status's two numeric values.
                        if (onProgressCallback != null) {
                            onProgressCallback.invoke(status.b(), status.c());
                        }
                    }
                }
            });
        return disposable;
    }

    public Disposable findFile(@NotNull final String url, @Nullable final Function1<? super File, Unit> callback) {
        final i mission = new i(url);
        // Errors are turned into a null file, so the callback fires for both outcomes.
        Disposable disposable = g.a.c_2.b_3.INSTANCE.b(mission).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
                public final void accept(File it) {
                    if (callback != null) {
                        callback.invoke(it);
                    }
                }
            }, new Consumer<Throwable>() {
                public final void accept(Throwable it) {
                    if (callback != null) {
                        callback.invoke((File) null);
                    }
                }
            });
        return disposable;
    }
}
