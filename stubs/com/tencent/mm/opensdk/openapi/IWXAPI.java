package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat open SDK's IWXAPI (WeChat and its sign-in and pay services are not rebuilt). WeChat counts
 * as installed when its package is; sendReq hands the request to WeChat as an Intent, with the app id and this app's
 * package, to which WeChat replies through {@code <package>.wxapi.WXEntryActivity} or {@code WXPayEntryActivity}.
 * handleIntent reads such a reply (its command type, errCode and, for sign-in, the code) and hands it to the handler.
 */
public class IWXAPI {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ACTION_REQUEST = WECHAT_PACKAGE + ".opensdk.REQUEST";
    private final Context context;
    private String appId;

    IWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /**
     * Checks only the package name; the WeChat SDK also checks WeChat's signature.
     */
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    public boolean sendReq(BaseReq req) {
        Bundle extras = new Bundle();
        req.toBundle(extras);
        Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(extras)
                .putExtra("_wxapi_appid", appId).putExtra("_wxapi_package", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** False when the Intent carries no reply this API knows (1 = sign-in, 5 = pay). */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt("_wxapi_command_type")) {
            case 1:
                resp = new SendAuth.Resp();
                break;
            case 5:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
