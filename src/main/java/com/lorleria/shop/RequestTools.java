/*
 * Each RequestTools holds one URL and one parameter map. requestNetwork encodes the map as a form
 * body and enqueues the POST on a client shared by every instance, so the reply arrives on an
 * OkHttp thread. Both outcomes go through answer, which posts to the main looper and reads the
 * callback only then. A callback set after requestNetwork, but before the reply lands, still hears
 * it.
 */
package com.lorleria.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form POST of the given params to the URL, through OkHttp. The answer comes back on the main thread:
 * getStringFromVolley(true, body) for a 2xx reply, (false, "") otherwise.
 */
public class RequestTools {
    /**
     * One client for all instances, so requests share OkHttp's connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    private final Map<String, String> params;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VolleyCallBck callBack;

    public interface VolleyCallBck {
        void getStringFromVolley(boolean isTrue, String s);
    }

    public RequestTools(Context context, String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public void setVolleyCallBck(VolleyCallBck callBack) {
        this.callBack = callBack;
    }

    public void requestNetwork() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        // enqueue returns at once and nothing blocks here.
        CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(false, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok = response.isSuccessful();
                // The body is read only for a 2xx reply, so a 404 gives (false, "") without
                // reading it.
                String text = ok ? response.body().string() : "";
                response.close();
                answer(ok, text);
            }
        });
    }

    private void answer(boolean ok, String text) {
        mainHandler.post(() -> {
            if (callBack != null) {
                callBack.getStringFromVolley(ok, text);
            }
        });
    }
}
