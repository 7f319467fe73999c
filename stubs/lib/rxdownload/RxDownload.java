package lib.rxdownload;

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
import lib.rxdownload.core.DownloadConfig;
import lib.rxdownload.core.Failed;
import lib.rxdownload.core.Mission;
import lib.rxdownload.core.Status;
import lib.rxdownload.core.Succeed;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for RxDownload (a Kotlin object; not served): create(mission, autoStart), delete(mission, deleteFile),
 * clear(mission) and file(mission).
 * Downloads through OkHttp on the io scheduler, reporting progress, then success or failure, and, with records enabled,
 * keeps each finished download (url to file) in preferences, so that file(mission) finds it by its url.
 */
public final class RxDownload {
    public static final RxDownload INSTANCE = new RxDownload();

    private final OkHttpClient client = new OkHttpClient();

    private RxDownload() {
    }

    /**
     * autoStart is ignored in this stub: the download runs whenever the Flowable is subscribed to,
     * and each new subscription downloads again from the first byte, whereas RxDownload can start,
     * stop and resume a mission.
     */
    public Flowable<Status> create(Mission mission, boolean autoStart) {
        return Flowable.<Status>create(emitter -> {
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
                        emitter.onNext(new Status(done, total));
                    }
                }
                if (DownloadConfig.INSTANCE.enableDb) {
                    records().edit().putString(mission.url, file.getPath()).apply();
                }
                emitter.onNext(new Succeed(done, total));
            } catch (IOException e) {
                log("download failed: " + mission.url, e);
                emitter.onNext(new Failed(done, total, e));
            }
            emitter.onComplete();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
    }

    public Maybe<Object> delete(Mission mission, boolean deleteFile) {
        return Maybe.fromCallable(() -> {
            String path = records().getString(mission.url, null);
            if (deleteFile && path != null) {
                new File(path).delete();
            }
            return clear(mission).blockingGet();
        });
    }

    public Maybe<Object> clear(Mission mission) {
        return Maybe.fromCallable(() -> records().edit().remove(mission.url).commit());
    }

    public Maybe<File> file(Mission mission) {
        return Maybe.fromCallable(() -> {
            String path = records().getString(mission.url, null);
            if (path == null || !new File(path).exists()) {
                throw new IOException("no downloaded file for " + mission.url);
            }
            return new File(path);
        }).subscribeOn(Schedulers.io());
    }

    private SharedPreferences records() {
        return DownloadConfig.INSTANCE.context.getSharedPreferences("rxdownload", Context.MODE_PRIVATE);
    }

    private void log(String message, Throwable e) {
        if (DownloadConfig.INSTANCE.debug) {
            Log.d("RxDownload", message, e);
        }
    }
}
