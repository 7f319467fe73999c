package g.a.c_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;
import lib.rxdownload.core.c_2;
import lib.rxdownload.core.g_2;
import lib.rxdownload.core.i;
import lib.rxdownload.core.t;
import lib.rxdownload.core.u;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for RxDownload (a Kotlin object; not served), under the shortened names its callers use:
 * a(mission, autoStart) = create, b(mission, deleteFile) = delete, a(mission) = clear, b(mission) = file.
 * Downloads through OkHttp on the io scheduler, reporting progress, then success or failure, and, with records enabled,
 * keeps each finished download (url to file) in preferences, so that file(mission) finds it by its url.
 */
public final class b_3 {
    public static final b_3 INSTANCE = new b_3();

    private final OkHttpClient client = new OkHttpClient();

    private b_3() {
    }

    public Flowable<t> a(i mission, boolean autoStart) {
        return Flowable.<t>create(emitter -> {
            File file = new File(mission.savePath, mission.saveName);
            long done = 0, total = -1;
            try (Response response = client.newCall(new Request.Builder().url(mission.url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                total = body.contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        emitter.onNext(new t(done, total));
                    }
                }
                if (c_2.q.enableDb) {
                    records().edit().putString(mission.url, file.getPath()).apply();
                }
                emitter.onNext(new u(done, total));
            } catch (IOException e) {
                log("download failed: " + mission.url, e);
                emitter.onNext(new g_2(done, total, e));
            }
            emitter.onComplete();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
    }

    public Maybe<Object> b(i mission, boolean deleteFile) {
        return Maybe.fromCallable(() -> {
            String path = records().getString(mission.url, null);
            if (deleteFile && path != null) {
                new File(path).delete();
            }
            return a(mission).blockingGet();
        });
    }

    public Maybe<Object> a(i mission) {
        return Maybe.fromCallable(() -> records().edit().remove(mission.url).commit());
    }

    public Maybe<File> b(i mission) {
        return Maybe.fromCallable(() -> {
            String path = records().getString(mission.url, null);
            if (path == null || !new File(path).exists()) {
                throw new IOException("no downloaded file for " + mission.url);
            }
            return new File(path);
        }).subscribeOn(Schedulers.io());
    }

    private SharedPreferences records() {
        return c_2.q.context.getSharedPreferences("rxdownload", Context.MODE_PRIVATE);
    }

    private void log(String message, Throwable e) {
        if (c_2.q.debug) {
            Log.d("RxDownload", message, e);
        }
    }
}
