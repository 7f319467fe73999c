package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's PayResp: WeChat's reply to a PayReq, which carries only its code.
 */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
