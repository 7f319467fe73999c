package e.k.b.c;

/**
 * Stand-in for the QQ open SDK's QQToken (not served), under the shortened name its caller uses: the app id and the
 * signed-in user's open id and access token.
 */
public class e_2 {
    public final String appId;
    public String openId;
    public String accessToken;
    public String expiresIn;

    public e_2(String appId) {
        this.appId = appId;
    }
}
