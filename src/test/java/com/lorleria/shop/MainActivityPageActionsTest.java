/*
 * Robolectric tests that pass URLs to MainActivity through Shell.open, which returns true when the
 * link is handled by the activity. Each test covers one kind of link and checks what it left
 * behind: intents started (read with next()), shared preferences, the JPush alias, Profile,
 * cookies, or which dialog appears and what its button does. setUp starts a fresh activity for
 * each test and drops the intent started at launch. install() and checkActivities(true) make
 * intent resolution strict, so the branches for a missing app can be reached.
 */
package com.lorleria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorleria.shop.lib.common.constant.RouterPath;
import com.lorleria.shop.lib.common.preference.Profile;
import com.lorleria.shop.ui.vip.ErweimaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What MainActivity does with the links the shop's pages open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPageActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new instance comes from setUp for each test.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Shell.start().get();
        shadowOf(activity).clearNextStartedActivities(); // the permission request
    }

    /**
     * Takes the oldest started intent not yet read, or null when there is none.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Installs an app that opens VIEW links of the scheme; links that no installed app opens fail from then on. */
    private void install(String pkg, String scheme) {
        // The activity name only has to be unique; what matters is the filter: ACTION_VIEW plus
        // CATEGORY_DEFAULT, which implicit startActivity requires, and the scheme.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        shadowOf(app).checkActivities(true);
    }

    /**
     * Clicks the positive button, then runs the looper so the work posted by its handler has
     * finished.
     */
    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void telOpensTheDialer() {
        // tel links are not loaded in the page; they are passed on as a VIEW intent with the same
        // URI.
        assertTrue(Shell.open(activity, "tel:10086"));
        Intent dial = next();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void qqLinkOpensTheChatOrSaysQQIsMissing() {
        // Strict resolution with no chat app installed leaves the chat link unresolved, so the
        // missing-app toast shows and the call still returns true.
        shadowOf(app).checkActivities(true);
        // Only the qq parameter is used: qq=12345 becomes uin=12345 in the chat link, and a=1 is
        // dropped.
        String link = Shell.url("/kefu.html?a=1&qq=12345");
        assertTrue(Shell.open(activity, link));
        assertEquals("尚未安装QQ", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq", "mqqwpa");
        Shell.open(activity, link);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", next().getDataString());
    }

    @Test
    public void loginAndPayPagesStoreUAndKAndSetThePushAlias() {
        // The login check link takes us and ks into "u" and "k", uses us as the push alias and
        // still loads in the page; the pay link below carries u and k instead and overwrites them.
        String login = Shell.url("/index.php?ctl=Login&met=check&typ=e&us=u1&ks=k1");
        assertTrue(Shell.open(activity, login));
        assertEquals("u1", Utils.getSharedString(activity, "u"));
        assertEquals("k1", Utils.getSharedString(activity, "k"));
        assertEquals("u1", JPushInterface.getAlias());
        assertEquals(login, Shell.loadedUrl(activity));

        Shell.open(activity, Shell.url("/index.php?ctl=Info&met=pay&u=u2&k=k2"));
        assertEquals("u2", Utils.getSharedString(activity, "u"));
        assertEquals("k2", Utils.getSharedString(activity, "k"));
        assertEquals("u2", JPushInterface.getAlias());
    }

    @Test
    public void logoutForgetsTheUserOpensLoginAndCloses() {
        // Every piece of session state that logout must clear is seeded first.
        Utils.putShared(activity, "u", "u1");
        Utils.putShared(activity, "k", "k1");
        JPushInterface.setAlias(activity, 1, "u1");
        Profile.INSTANCE.setToken("t1");
        CookieManager.getInstance().setCookie(Shell.url("/"), "sid=1");

        assertTrue(Shell.open(activity, Shell.url("/index.php?ctl=Login&met=logout&typ=e")));
        assertEquals("", Utils.getSharedString(activity, "u"));
        assertEquals("", Utils.getSharedString(activity, "k"));
        assertNull(JPushInterface.getAlias());
        assertEquals("", Profile.INSTANCE.getToken());
        assertNull(CookieManager.getInstance().getCookie(Shell.url("/")));
        assertTrue(activity.isFinishing());
        // the screen at /login/login opens, if the app has one under that route
        Postcard login = ARouter.getInstance().build(RouterPath.LOGIN);
        String screen;
        try {
            LogisticsCenter.completion(login);
            screen = login.getDestination().getName();
        } catch (NoRouteFoundException e) {
            screen = null;
        }
        // The started intent must match the route: the registered class when there is one, or no
        // started intent when there is none.
        Intent opened = next();
        assertEquals(screen, opened == null ? null : opened.getComponent().getClassName());
    }

    @Test
    public void qrcodeOpensTheScannerAndLoadsWhatItReads() {
        // The qrcode_open query starts the scanner for a result; the "url" extra of an OK result
        // is then loaded in the page.
        assertTrue(Shell.open(activity, Shell.url("/index.html?qrcode_open")));
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("url", Shell.url("/scanned.html")));
        assertEquals(Shell.url("/scanned.html"), Shell.loadedUrl(activity));
    }

    @Test
    public void memberShareOpensTheShareQrScreen() {
        // This path opens ErweimaActivity instead of loading the page.
        assertTrue(Shell.open(activity, Shell.url("/tmpl/member/share.html")));
        assertEquals(ErweimaActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void shareToAllOpensTheBoardWithThePagesCard() {
        // The parameters are URI-encoded. Choosing item 2 sends with the app name as subject, the
        // title, a space and the url as text, and img as the stream.
        Shell.open(activity, Shell.url("/share_toall.html?title=" + Uri.encode("好物推荐") + "&img="
                + Uri.encode(Shell.url("/a.jpg")) + "&url=" + Uri.encode(Shell.url("/goods.html"))));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent sent = next();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(activity.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("好物推荐 " + Shell.url("/goods.html"), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Shell.url("/a.jpg"), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void mapMarkersOpenTheMapAppOrOfferItsDownload() {
        // An http handler makes web links resolvable while the map app's scheme is not, so the
        // marker link ends in the download offer, and confirming opens the download link constant.
        install("com.example.browser", "http");
        Shell.open(activity, "https://api.map.baidu.com/marker?location=39.9,116.4&title=Shop&content=Here&output=html");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载百度地图？", shadowOf(offer).getMessage());
        click(offer);
        assertEquals(MainActivity.DOWNLOAD_BAIDU_MAP, next().getDataString());

        // With the map app installed, lat, lng and title map to lat, lon and poiname:
        // lat=39.9&lng=116.4&title=Shop gives lat=39.9&lon=116.4&poiname=Shop; content is dropped.
        install("com.autonavi.minimap", "androidamap");
        Shell.open(activity, Shell.url("/map.html?type=gaode&title=Shop&content=Here&lat=39.9&lng=116.4"));
        assertEquals("androidamap://viewMap?sourceApplication=appmap&lat=39.9&lon=116.4&poiname=Shop&dev=0", next().getDataString());
    }

    @Test
    public void clearCacheAsksThenClearsAndRestarts() throws IOException {
        // The cache file must survive until the dialog is confirmed, showing that nothing is
        // cleared on the question alone.
        File cached = new File(activity.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        Shell.open(activity, Shell.url("/clearCachePage.html"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("清除成功后,系统将自动重新启动加载，确认吗？", shadowOf(ask).getMessage());
        assertTrue(cached.exists());

        // Confirming deletes the cache and restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK,
        // which clears the task it starts in.
        click(ask);
        assertFalse(cached.exists());
        Intent restart = next();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void otherShopLinksLoadInThePageOutsideOnesInTheBrowserWithNoLocation() {
        // Links on the shop's host load in the WebView; an outside host leaves the loaded URL
        // unchanged and goes to a VIEW intent instead.
        assertTrue(Shell.open(activity, Shell.url("/goods.html?id=3")));
        assertEquals(Shell.url("/goods.html?id=3"), Shell.loadedUrl(activity));
        assertTrue(Shell.open(activity, "https://outside.example/page.html"));
        assertEquals(Shell.url("/goods.html?id=3"), Shell.loadedUrl(activity));
        assertEquals("https://outside.example/page.html", next().getDataString());

        // The chrome client's geolocation prompt allows the shop's origin and refuses others; each
        // callback records its allow flag.
        List<Boolean> granted = new ArrayList<>();
        WebChromeClient chrome = shadowOf(Shell.web(activity)).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt(Shell.url("/"), (origin, allow, retain) -> granted.add(allow));
        assertTrue(granted.get(0));
        granted.clear();
        chrome.onGeolocationPermissionsShowPrompt("https://outside.example/", (origin, allow, retain) -> granted.add(allow));
        // Exactly one answer is recorded, and it is a refusal.
        assertEquals(Arrays.asList(false), granted);
    }
}
