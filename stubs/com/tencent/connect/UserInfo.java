package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import com.tencent.connect.auth.QQToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's UserInfo (not served): getUserInfo(IUiListener) asks QQ's server, through OkHttp, for the signed-in user's profile and hands the reply's JSON to the
 * listener on the main thread (a failed request or a reply that isn't JSON is an error).
 */
public class UserInfo {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final QQToken token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        HttpUrl url = HttpUrl.get("https://graph.qq.com/user/get_user_info").newBuilder()
                .addQueryParameter("access_token", token.accessToken)
                .addQueryParameter("oauth_consumer_key", token.appId)
                .addQueryParameter("openid", token.openId).build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onError(new UiError(-1, e.getMessage(), null)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                response.close();
                mainHandler.post(() -> {
                    try {
                        listener.onComplete(new JSONObject(body));
                    } catch (JSONException e) {
                        listener.onError(new UiError(-4, e.getMessage(), body));
                    }
                });
            }
        });
    }
}
