package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's Tencent (not served; QQ and its sign-in are not rebuilt). login() sends the request to
 * the QQ app as an Intent for result (request code 11101) when QQ is installed, and is an error otherwise. QQ's reply
 * comes back through the activity's onActivityResult to onActivityResultData: RESULT_OK with the reply's JSON in the
 * "response" extra completes, an "error_code" extra is an error, anything else is a cancel.
 */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_LOGIN = 11101;
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Without QQ installed this stub reports an error, whereas the QQ SDK falls back to a
            // web sign-in page.
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        Intent request = new Intent(QQ_PACKAGE + ".action.LOGIN").setPackage(QQ_PACKAGE)
                .putExtra("app_id", token.appId).putExtra("scope", scope);
        activity.startActivityForResult(request, REQUEST_LOGIN);
    }

    public void logout(Context context) {
        token.openId = null;
        token.accessToken = null;
        token.expiresIn = null;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return token;
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.getIntExtra("error_code", 0) != 0) {
            listener.onError(new UiError(data.getIntExtra("error_code", 0), data.getStringExtra("error_msg"), null));
        } else {
            String response = data.getStringExtra("response");
            try {
                listener.onComplete(new JSONObject(response == null ? "" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), response));
            }
        }
    }
}
