/*
 * Drives MainActivity's WebViewClient with sign-in and pay links, feeds WeChat, QQ and Alipay
 * replies into the screens that receive them, and checks the toasts, WebView reloads, loaded URLs
 * and requests the shared server recorded. Shell's server, its ANSWERS map and PayTask's result
 * status are static and outlive a test, so tearDown puts back what a test may have changed. The
 * "u" and "k" values stored in setUp reappear in every pay request body. Toast and reload counts
 * add up over a test, so each assertion counts everything shown before it.
 */
package com.lorleria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lorleria.shop.wxapi.WXEntryActivity;
import com.lorleria.shop.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Sign-in with WeChat and QQ, and pay with WeChat and Alipay, from the links the shop's pages open and the replies the
 * platforms send back. WeChat's and QQ's own servers are not here: their HTTPS requests go through a proxy, the shop's
 * server, which records the CONNECT and refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySignInAndPayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        // The JVM's default ProxySelector reads these properties, so every HTTPS call, including
        // those to WeChat's and QQ's hosts, is sent as a CONNECT to the shop's server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(Shell.SERVER.getPort()));
        // These two stored values are the k and u fields of each pay-center request body, e.g.
        // "k=k1&u=u1&uorder_id=T1".
        Utils.putShared(app, "u", "u1");
        Utils.putShared(app, "k", "k1");
        activity = Shell.start().get();
        shadowOf(activity).clearNextStartedActivities(); // the permission request
    }

    @After
    public void tearDown() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // Without this, the delayed 403 the WeChat login test stores under "/" would keep holding
        // every later proxied request.
        Shell.ANSWERS.remove("/");
        // Restores the status that the Alipay test treats as PayTask's answer when no status has
        // been set.
        PayTask.setResultStatus("6001");
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Robolectric's package manager starts each test empty, so each test that needs WeChat or
        // QQ installs it itself.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat's reply to a sign-in (command 1) or a payment (5), delivered to the entry screen WeChat opens. */
    private static <T extends Activity> T reply(Class<T> entry, int command, int errCode, String code) {
        // WeChat's SDK reads a reply from these extras; the token extra carries the sign-in code
        // and is null in pay replies.
        Intent reply = new Intent().putExtra("_wxapi_command_type", command).putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_sendauth_resp_token", code);
        // setup() runs creation, where the entry screen handles the reply and finishes, which the
        // callers check with isFinishing().
        T screen = Robolectric.buildActivity(entry, reply).setup().get();
        // Runs the work the reply posts to the main thread, such as the shop's toast.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The next request the server got whose request line starts so (earlier tests' requests are skipped). */
    private static RecordedRequest request(String line) throws InterruptedException {
        RecordedRequest request;
        do {
            // The server's queue holds requests from every earlier test in the JVM, so
            // non-matching lines are skipped. When nothing arrives within 10 seconds, takeRequest
            // gives null and the next line throws, which fails the test.
            request = Shell.SERVER.takeRequest(10, TimeUnit.SECONDS);
        } while (!request.getRequestLine().startsWith(line));
        return request;
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle(); // the shop's toasts are posted
        return ShadowToast.getTextOfLatestToast();
    }

    private int reloads() {
        return shadowOf(Shell.web(activity)).getReloadInvocations();
    }

    /** Opens the link, then waits for the toast it ends in. */
    private void pay(String link, int toasts) {
        assertTrue(Shell.open(activity, link));
        // shownToastCount counts all toasts since the test began, so callers pass the running
        // total, e.g. 3 for the third payment.
        Waits.until(() -> ShadowToast.shownToastCount() == toasts);
    }

    @Test
    public void weChatLoginAsksWeChatWhoseReplyIsShownOrTradedForAToken() throws InterruptedException {
        String login = "https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_WX_APP_ID";
        assertTrue(Shell.open(activity, login));
        // With WeChat not installed, the link is still taken but only ends in a toast.
        assertEquals("您还未安装微信，请先下载安装微信", toast());
        install("com.tencent.mm");
        Shell.open(activity, login);
        // Once WeChat is installed, the same link sends an auth request intent to WeChat's
        // package.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));

        String[] shown = {"发送被拒绝", "发送取消", "发送返回"};
        int[] errCodes = {-4, -2, -1};
        // The two arrays pair up by index: the reply with errCode -4 must show shown[0], -2
        // shown[1], and -1 shown[2].
        for (int i = 0; i < shown.length; i++) {
            assertTrue(reply(WXEntryActivity.class, 1, errCodes[i], null).isFinishing());
            assertEquals(shown[i], toast());
        }
        // the access token request waits at the proxy long enough to be read
        Shell.ANSWERS.put("/", new MockResponse().setResponseCode(403).setHeadersDelay(2, TimeUnit.SECONDS));
        // A success reply carrying code "c1" makes the entry screen request an access token over
        // the network.
        assertTrue(reply(WXEntryActivity.class, 1, 0, "c1").isFinishing());
        // The call is still in the OkHttpUtils client's dispatcher because the proxy holds its
        // answer for two seconds; without the delay it could finish before it is read.
        HttpUrl asked = OkHttpUtils.CLIENT.dispatcher().runningCalls().stream().map(call -> call.request().url())
                .filter(url -> url.host().equals("api.weixin.qq.com")).findFirst().get();
        assertEquals("/sns/oauth2/access_token", asked.encodedPath());
        assertEquals("c1", asked.queryParameter("code"));
        // Confirms that the token call actually went out through the proxy.
        request("CONNECT api.weixin.qq.com:443 ");
    }

    @Test
    public void qqLoginAsksQQWhoseReplyIsCheckedThenAskedForTheUnionid() throws InterruptedException {
        install("com.tencent.mobileqq");
        assertTrue(Shell.open(activity, "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=1"));
        // The QQ login is started for a result with request code 11101, and each reply below comes
        // back through onActivityResult with that code.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", login.intent.getPackage());
        assertEquals(11101, login.requestCode);

        activity.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("error_code", 100044));
        assertEquals("授权失败", toast());
        activity.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        assertEquals("授权取消", toast());
        // A response that has an openid but no access_token is also shown as a failure.
        activity.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"o1\"}"));
        assertEquals("授权失败", toast());
        // A full response makes the activity call graph.qq.com. The proxy refuses it, so the
        // fourth toast arrives asynchronously and the test waits for it.
        activity.onActivityResult(11101, Activity.RESULT_OK,
                new Intent().putExtra("response", "{\"openid\":\"o1\",\"access_token\":\"t1\",\"expires_in\":\"7776000\"}"));
        Waits.until(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("登录失败", toast());
        request("CONNECT graph.qq.com:443 ");
    }

    @Test
    public void weChatPayAsksThePayCenterForTheOrderAndSendsItSignedToWeChat() throws Exception {
        String link = Shell.url("/index.php?ctl=Pay&met=wx_native&trade_id=T1");
        // The pay-center path is built from the constant, and ANSWERS and request() look requests
        // up by this path.
        String order = "/paycenter" + MainActivity.PAY_WECHAT; // read once MainActivity started: see Shell
        assertTrue(Shell.open(activity, link));
        assertEquals("您还未安装微信，请先下载安装微信", toast());
        // Without WeChat, the pay link reloads the page once after the toast.
        assertEquals(1, reloads());

        install("com.tencent.mm");
        Shell.ANSWERS.put(order, new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"orderString\":"
                + "{\"appid\":\"wxa\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\",\"nonce_str\":\"n1\"}}}"));
        assertTrue(Shell.open(activity, link));
        // The body joins the stored k and u with the trade_id from the link.
        assertEquals("k=k1&u=u1&uorder_id=T1", request("POST " + order).getBody().readUtf8());
        Intent[] sent = new Intent[1];
        // The order is fetched asynchronously, so the test polls for the intent; the one-slot
        // array lets the lambda hand the intent back.
        Waits.until(() -> (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getPackage());
        assertEquals("wxa", sent[0].getStringExtra("_wxapi_payreq_appid"));
        assertEquals("m1", sent[0].getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("p1", sent[0].getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("n1", sent[0].getStringExtra("_wxapi_payreq_noncestr"));
        assertEquals("Sign=WXPay", sent[0].getStringExtra("_wxapi_payreq_packagevalue"));
        String time = sent[0].getStringExtra("_wxapi_payreq_timestamp");
        // The timestamp is in Unix seconds and must lie within a minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) < 60);
        // The expected signature is MD5 over the pay fields sorted by name with the pay key
        // appended.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("appid=YOUR_WX_APP_ID&noncestr=n1&package=Sign=WXPay&partnerid=m1"
                + "&prepayid=p1&timestamp=" + time + "&key=YOUR_WX_PAY_KEY").getBytes(StandardCharsets.UTF_8));
        // %032X prints the digest as 32 upper-case hex digits and keeps leading zeros that
        // BigInteger alone would drop.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sent[0].getStringExtra("_wxapi_payreq_sign"));

        // A non-200 status gives the retry toast and a second reload.
        Shell.ANSWERS.put(order, new MockResponse().setBody("{\"status\":\"400\"}"));
        pay(link, 2);
        assertEquals("支付失败,请重试", toast());
        assertEquals(2, reloads());
        // With no answer stored, the server replies 404, which shows a different toast and adds a
        // third reload.
        Shell.ANSWERS.remove(order);
        pay(link, 3);
        assertEquals("请求失败,请重试", toast());
        assertEquals(3, reloads());
    }

    @Test
    public void weChatPayRepliesReachTheShop() {
        // errCode 0 means paid: the toast is shown, the entry screen finishes, and MainActivity
        // loads the member order list.
        assertTrue(reply(WXPayEntryActivity.class, 5, 0, null).isFinishing());
        assertEquals("支付成功", toast());
        assertEquals(MainActivity.URL + "/tmpl/member/order_list.html", Shell.loadedUrl(activity));
        // Each failed or cancelled reply adds one reload, so the counts go 1, then 2.
        reply(WXPayEntryActivity.class, 5, -1, null);
        assertEquals("支付失败", toast());
        assertEquals(1, reloads());
        reply(WXPayEntryActivity.class, 5, -2, null);
        assertEquals("用户支付取消", toast());
        assertEquals(2, reloads());
    }

    @Test
    public void alipayHandsTheOrderToPayTaskAndShowsItsAnswer() throws InterruptedException {
        String link = Shell.url("/index.php?ctl=Pay&met=alipay&trade_id=T2");
        String order = "/paycenter" + MainActivity.PAY_ALIPAY;
        Shell.ANSWERS.put(order, new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"orderString\":\"o=1\"}}"));
        pay(link, 1); // PayTask's own answer: unpaid
        assertEquals("k=k1&u=u1&uorder_id=T2", request("POST " + order).getBody().readUtf8());
        assertEquals("用户支付取消", toast());
        assertEquals(1, reloads());
        // A success loads the order list without a reload. So after the failure and cancel results
        // below, the count is 1 + 2 = 3.
        PayTask.setResultStatus("9000");
        pay(link, 2);
        assertEquals("支付成功", toast());
        assertEquals(MainActivity.URL + "/tmpl/member/order_list.html", Shell.loadedUrl(activity));
        PayTask.setResultStatus("4000");
        pay(link, 3);
        assertEquals("支付失败", toast());
        PayTask.setResultStatus("8000");
        pay(link, 4);
        assertEquals("用户支付取消", toast());
        assertEquals(3, reloads());

        // A pay-center status other than 200 never reaches PayTask. It gives the retry toast and a
        // fourth reload.
        Shell.ANSWERS.put(order, new MockResponse().setBody("{\"status\":\"500\"}"));
        pay(link, 5);
        assertEquals("支付失败,请重试", toast());
        assertEquals(4, reloads());
    }

    @Test
    public void theShopsLoginOfAWeChatUserLoadsTheUrlItAnswers() throws Exception {
        // WeChat's servers (access token, user info) are not here: the flow goes on at the shop's login, with what
        // they would have given.
        Method loginToOur = WXEntryActivity.class.getDeclaredMethod("loginToOur",
                String.class, String.class, String.class, String.class, String.class, String.class);
        // loginToOur is private and takes six strings, so it is reached by reflection.
        loginToOur.setAccessible(true);
        // create() alone is enough, because loginToOur is called directly and no WeChat reply is
        // needed.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        String path = "/ucenter" + MainActivity.LOGIN;
        // Status 210 with a url in data makes the app load that URL.
        Shell.ANSWERS.put(path, new MockResponse().setBody("{\"status\":210,\"data\":{\"url\":\"" + Shell.url("/bind.html") + "\"}}"));
        loginToOur.invoke(entry, "union1", "open1", "token1", "http://img", "nick", "1");
        // bind_id is "weixin_" plus the unionid, the first argument.
        assertTrue(request("POST " + path).getBody().readUtf8().startsWith("bind_id=weixin_union1&access_token=token1&openid=open1"));
        // The URL is loaded in MainActivity's WebView, not in the entry screen.
        Waits.until(() -> Shell.url("/bind.html").equals(Shell.loadedUrl(activity)));

        // Status 200 with account fields leads instead to the user-center checkLogin URL.
        Shell.ANSWERS.put(path, new MockResponse().setBody(
                "{\"status\":200,\"data\":{\"k\":\"k9\",\"user_id\":\"9\",\"user_name\":\"ann\",\"password\":\"p&w#1\"}}"));
        loginToOur.invoke(entry, "union1", "open1", "token1", "http://img", "nick", "1");
        // The password "p&w#1" must appear percent-encoded as "p%26w%231". Otherwise & would split
        // the query and # would start a fragment.
        String checkLogin = MainActivity.U_CENTER + "/checkLogin.php?ks=k9&us=9&user_account=ann&user_password=p%26w%231&callback="
                + MainActivity.SHOP_URL;
        Waits.until(() -> checkLogin.equals(Shell.loadedUrl(activity)));
        // Removed here, since ANSWERS is static and would otherwise answer later tests.
        Shell.ANSWERS.remove(path);
    }
}
