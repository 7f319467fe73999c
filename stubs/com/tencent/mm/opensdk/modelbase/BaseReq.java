package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat open SDK's BaseReq: a request to WeChat, written into the extras of the Intent that carries it.
 */
public abstract class BaseReq {
    /** The WeChat user a request from WeChat is about. */
    public String openId;

    public abstract void toBundle(Bundle bundle);
}
