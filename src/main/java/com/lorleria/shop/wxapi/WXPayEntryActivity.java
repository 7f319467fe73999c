package com.lorleria.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its pay results to this screen. The result goes on to MainActivity's receiver as the {@code load_url}
 * broadcast with the reply's errCode, then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The intent did not come from WeChat, so no callback will follow that would close the
        // screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are not handled. The screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("load_url");
        // The package limits the broadcast to this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra("errCode", resp.errCode);
        sendBroadcast(intent);
        finish();
    }
}
