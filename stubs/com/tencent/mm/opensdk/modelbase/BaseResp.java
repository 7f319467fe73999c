package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat open SDK's BaseResp: WeChat's reply codes, and a reply read from the extras of the Intent
 * that brings it.
 */
public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    /** The command this replies to: 1 for sign-in, 5 for pay. */
    public abstract int getType();

    /**
     * Reads only errCode; the WeChat SDK also reads errStr and transaction.
     */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
    }
}
