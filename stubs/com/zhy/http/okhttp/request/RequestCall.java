package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall: execute() sends the request on OkHttp's threads; a reply outside 2xx is an
 * error, and the callback runs on the main thread (request id 0).
 */
public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, this stub calls no onBefore, onAfter or inProgress hooks, so only
     * onResponse or onError reach the callback.
     */
    public <T> void execute(Callback<T> callback) {
        OkHttpUtils.CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("request failed, response's code is: " + r.code());
                    }
                    T result = callback.parseNetworkResponse(r, 0);
                    MAIN.post(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    MAIN.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
