package com.lorleria.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorleria.shop.lib.common.http.HttpConstant;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * MainActivity on a MockWebServer. MainActivity reads hostH5 (its start URL) and the gallery folder once, when its
 * class loads, so the server is one for the JVM; tests put the answers they need in {@link #ANSWERS} by path and find
 * the paths asked in {@link #ASKED}.
 */
final class Shell {
    /**
     * Concurrent collections, since the dispatcher runs on the server's threads while tests read
     * on the main thread.
     */
    static final Map<String, MockResponse> ANSWERS = new ConcurrentHashMap<>();
    static final List<String> ASKED = new CopyOnWriteArrayList<>();
    static final String UPGRADE = "/index.php?ctl=Webconfig&met=appVersion&typ=json";
    static final MockWebServer SERVER = new MockWebServer();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recorded before answering, so ASKED also holds the paths that get a 404.
                ASKED.add(request.getPath());
                MockResponse answer = ANSWERS.get(request.getPath());
                // Unknown paths get a 404, which the shop treats as a failed request.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // the upgrade check on every resume: no newer version
        ANSWERS.put(UPGRADE,
                new MockResponse().setBody("{\"status\":200,\"data\":{\"mobile_android_need_update\":\"0\"}}"));
    }

    private Shell() {
    }

    static String url(String path) {
        return SERVER.url(path).toString();
    }

    /** Points the hosts and MainActivity's URLs at the server, then starts MainActivity. */
    static ActivityController<MainActivity> start() {
        // Mounted before MainActivity's class loads, since it reads the gallery folder only then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpConstant.INSTANCE.setHostApi(url("/"));
        HttpConstant.INSTANCE.setHostH5(url("/"));
        HttpConstant.INSTANCE.setHostVIP(url("/"));
        // Set before every start, since each new MainActivity reads these static URLs.
        MainActivity.URL = url("/");
        MainActivity.SHOP_URL = url("/shop");
        MainActivity.U_CENTER = url("/ucenter");
        MainActivity.PAY_CENTER = url("/paycenter");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The system WebView inside MainActivity's X5 WebView. */
    static WebView web(MainActivity activity) {
        ViewGroup swipe = activity.findViewById(R.id.swipe_refresh);
        // Relies on the X5 WebView being the first child of swipe_refresh.
        return (WebView) ((com.tencent.smtt.sdk.WebView) swipe.getChildAt(0)).getView();
    }

    /** The page asks to open the URL: MainActivity's WebViewClient decides. */
    static boolean open(MainActivity activity, String url) {
        // true means MainActivity handled the URL itself, and the WebView does not load it.
        return shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), url);
    }

    static String loadedUrl(MainActivity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** The page's {@code window.android}. */
    static MainActivity.JsCallAndroid bridge(MainActivity activity) {
        return (MainActivity.JsCallAndroid) shadowOf(web(activity)).getJavascriptInterface("android");
    }
}
