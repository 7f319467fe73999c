package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for UMeng share's WXCallbackActivity (the UMeng share SDK is not served): the base of the app's
 * wxapi.WXEntryActivity, the screen WeChat replies to. UMeng's own part is a share's reply, which it hands on to the
 * share's listener; ShareAction here reports a share when it is sent, so onResp has nothing left to report. The
 * subclass hands WeChat's Intent to the WeChat API itself in onCreate and onNewIntent; doing it here as well would
 * answer each reply twice.
 */
public class WXCallbackActivity extends Activity {
    public void onResp(BaseResp resp) {
    }
}
