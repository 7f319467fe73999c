package com.tencent.connect.auth;

/**
 * Stand-in for the QQ open SDK's QQToken (not served): the app id and the
 * signed-in user's open id and access token.
 */
public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;
    public String expiresIn;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
