/*
 * Handles WeChat's callback after a login or share request. A successful login runs three chained
 * asynchronous POSTs: the authorization code is traded for an access token and open id, those
 * fetch the user profile, and the profile is posted to the shop's own login endpoint. onCreate and
 * onNewIntent pass the incoming intent to the SDK, which calls back onReq or onResp. The login
 * server's reply becomes a URL sent in a package-scoped "load_url" broadcast, so the page is
 * loaded by whichever receiver listens for it, not here.
 */
package com.lorleria.shop.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorleria.shop.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the share callback activity so that share responses keep the parent's handling while
 * login responses are handled here.
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Compared with resp.getType() in onResp to tell an auth response (1) from a share response
     * (2).
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    private IWXAPI api;
    /**
     * Starts empty on each new instance; onResp checks it to decide whether to show a toast on
     * login success.
     */
    private String result = "";
    /**
     * The upper-case placeholders are swapped with String.replace, which is case-sensitive, so the
     * lower-case "code" in grant_type=authorization_code is left alone.
     */
    private String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent reads the SDK extras from the launching intent and dispatches them to onReq
        // or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged by open id; the activity then closes.
        Log.i("req", req.openId);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Denied and cancelled results show their own message and close; ERR_OK is split by
        // response type; any other code falls to the generic message in default.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:

                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // On a fresh instance result is still empty, so it is only set and no
                        // toast appears; text left from an earlier response on the same instance
                        // is shown instead.
                        if (result.equals("")) {
                            result = "发送成功";
                        } else {
                            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                        }
                        // The cast relies on type 1 being an auth response; its code is the
                        // one-time value exchanged for a token below.
                        String code = ((SendAuth.Resp) resp).code;
                        String get_access_token = getCodeRequest(code);
                        // The request is queued and its callbacks run later, so everything after
                        // this call in the branch runs before any reply.
                        OkHttpUtils.post().url(get_access_token).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject userObj = new JSONObject(response);
                                    String accessToken = userObj.optString("access_token");
                                    String openId = userObj.optString("openid");
                                    // optString returns "" for a missing key, so an error body
                                    // without access_token stops the chain here with no toast.
                                    if (accessToken != null && !accessToken.equals("")) {
                                        String get_user_info_url = getUserInfoUrl(accessToken, openId);
                                        getUserInfo(get_user_info_url, accessToken);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // finish is called once the token request is queued, so the rest of the
                        // chain runs while the activity is finishing.
                        finish();
                        break;

                    case RETURN_MSG_TYPE_SHARE:
                        // Share results are handed to the parent activity's handling.
                        super.onResp(resp);
                        finish();
                        break;
                }
                // An ERR_OK response of any other type matches neither case and leaves the switch
                // without calling finish.
                break;
            default:
                result = "发送返回";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
        }

    }

    private void getUserInfo(final String user_info_url, final String accessToken) {
        OkHttpUtils.post().url(user_info_url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response==", response);
                try {
                    JSONObject userObj = new JSONObject(response);
                    // getString throws if a key is absent, for example a profile with no unionid,
                    // and the catch then shows the failure toast instead of logging in.
                    String unionid = userObj.getString("unionid");
                    String openid = userObj.getString("openid");
                    String nickname = userObj.getString("nickname");
                    String headimgurl = userObj.getString("headimgurl");
                    String sex = userObj.getString("sex");
                    loginToOur(unionid, openid, accessToken, headimgurl, nickname, sex);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the profile as form fields; bind_id prefixes the union id, so "abc" becomes
     * "weixin_abc".
     */
    private void loginToOur(String unionid, String openid, String access_token, String headimgurl, String nickname, final String sex) {
        OkHttpUtils.post().url(MainActivity.U_CENTER + MainActivity.LOGIN)
                .addParams("bind_id", "weixin_" + unionid)
                .addParams("access_token", access_token)
                .addParams("openid", openid)
                .addParams("bind_avator", headimgurl)
                .addParams("bind_nickname", nickname)
                .addParams("bind_gender", sex)
                .addParams("type", "weixin").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject userObj = new JSONObject(response);
                    int status = userObj.getInt("status");
                    Intent intent = new Intent();
                    // Setting the package keeps the broadcast inside this app.
                    intent.setPackage(WXEntryActivity.this.getPackageName());
                    if (status == 210) {
                        // 210：加载服务器返回的地址
                        JSONObject object = userObj.getJSONObject("data");
                        String url = object.getString("url");
                        intent.setAction("load_url");
                        intent.putExtra("url", url);
                        sendBroadcast(intent);
                    } else if (status == 200) {
                        // 200：用返回的数据拼出登录地址后加载
                        JSONObject object = userObj.getJSONObject("data");
                        String k = object.getString("k");
                        String u = object.getString("user_id");
                        String user_name = object.getString("user_name");
                        String user_pass = object.getString("password");

                        // Every value is URL-encoded except SHOP_URL, which is appended as it is;
                        // a user name "a b" is sent as "a+b".
                        String url = MainActivity.U_CENTER + "/checkLogin.php?ks=" + urlEnodeUTF8(k) + "&us=" + urlEnodeUTF8(u) + "&user_account=" + urlEnodeUTF8(user_name) + "&user_password=" + urlEnodeUTF8(user_pass) + "&callback=" + MainActivity.SHOP_URL;
                        intent.setAction("load_url");
                        intent.putExtra("url", url);
                        sendBroadcast(intent);

                    } else {
                        //登录失败
                        Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    // Parse errors, such as a missing data object, are only printed and show no
                    // toast.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the SDK then handles it,
        // and the activity closes whatever the result.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }


    private String getCodeRequest(String code) {
        // Each value is encoded before substitution, so the app id, secret and code cannot break
        // the query string.
        String request = GetCodeRequest.replace("APPID", urlEnodeUTF8("YOUR_WX_APP_ID"));
        request = request.replace("SECRET", urlEnodeUTF8("YOUR_WX_APP_SECRET"));
        request = request.replace("CODE", urlEnodeUTF8(code));
        return request;
    }

    private String getUserInfoUrl(String access_token, String openid) {
        // Fills the profile URL template in the same way as getCodeRequest.
        String request = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        request = request.replace("OPENID", urlEnodeUTF8(openid));
        return request;
    }

    private String urlEnodeUTF8(String str) {
        String result = str;
        try {
            // If encoding throws, for example on a null argument, the catch leaves result as the
            // input, so the input is returned unchanged.
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
