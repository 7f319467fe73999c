/*
 * Hosts the shop's H5 site in an X5 WebView inside a pull-to-refresh layout and connects the page
 * to native login, payment, sharing, scanning, maps, location and image saving. The WebViewClient
 * checks each navigation by substring, in a fixed order, and either starts a native flow or loads
 * the URL; only hosts accepted by isShopPage load in the WebView, and other http(s) URLs go to an
 * external app. The stored "u" and "k" values are written by login and getKU, read by both payment
 * requests, and cleared by logout. Payment outcomes come back two ways: the Alipay thread posts a
 * Message to handler, and MyBroadCastReceiver reacts to a "load_url" broadcast. recordUrl tracks
 * the current page for the back key and for whether pull-to-refresh is enabled, and the upload
 * callback fields hold a pending file-chooser request until onActivityResult answers it.
 */
package com.lorleria.shop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDAbstractLocationListener;
import com.lorleria.shop.lib.common.constant.RouterPath;
import com.lorleria.shop.lib.common.constant.Constant;
import com.lorleria.shop.lib.common.http.HttpConstant;
import com.lorleria.shop.lib.common.model.entity.ErweimaEntity;
import com.lorleria.shop.lib.common.preference.Profile;
import com.lorleria.shop.lib.common.utils.CacheManagerUtil;
import com.lorleria.shop.lib.common.utils.CommonFunUtil;
import com.lorleria.shop.lib.common.utils.L;
import com.lorleria.shop.model.GoodsShareInfo;
import com.lorleria.shop.modulelogin.login.UpgradeTool;
import com.lorleria.shop.ui.UMshare;
import com.lorleria.shop.ui.vip.ErweimaActivity;
import com.luck.picture.lib.permissions.RxPermissions;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the screen with ARouter under "/main/home"; implementing AutoSize's CancelAdapt turns
 * off that library's screen-size adaptation for this activity.
 */
@Route(name = "首页", path = "/main/home")
public class MainActivity extends BaseActivity implements CancelAdapt {

    //线上
    public static String URL = "https://m.store.example/";
    /**
     * These base addresses, together with START_URL and the HttpConstant hosts, make up the host
     * list checked by isShopPage; PAY_CENTER and U_CENTER also serve as prefixes for the endpoint
     * paths declared below.
     */
    public static String SHOP_URL = "https://shop.store.example";
    public static String U_CENTER = "https://ucenter.store.example";
    public static String PAY_CENTER = "https://paycenter.store.example";
    /**
     * Read once when the class loads. onPageFinished compares it to the finished URL with exact
     * string equality, so a redirect or any difference in the URL text means dosth is not called.
     */
    private static final String START_URL = HttpConstant.INSTANCE.getHostH5();
    /**
     * The endpoint paths start with "/" and are appended directly to PAY_CENTER or U_CENTER, so
     * those bases must not end with a slash.
     */
    public static String PAY_ALIPAY = "/index.php?ctl=Pay&met=createAliOrder&typ=json";
    public static String PAY_WECHAT = "/index.php?ctl=Pay&met=createWXOrder&typ=json&trade_type=APP";
    public static String LOGIN = "/index.php?ctl=Login&met=connect&typ=json";
    /**
     * Opened in an external app only when the matching map app's URI cannot be started.
     */
    public static final String DOWNLOAD_GAODE_MAP = "http://www.autonavi.com/";
    public static final String DOWNLOAD_BAIDU_MAP = "http://map.baidu.com/zt/client/index/";
    private X5SwipeRefreshLayout swipe_refresh;
    private WebView mWebView;
    private MyBroadCastReceiver mMyBroadCastReceiver;
    /**
     * Passed as the JPush request sequence to every setAlias and deleteAlias call; it never
     * changes, so all alias requests share the value 1.
     */
    private int sequence = 1;
    /**
     * Set to the page URL when loading reaches 100% and when the back key steps back. It starts
     * empty, so none of the top-level checks in onKeyDown match before the first page finishes.
     */
    private String recordUrl = "";
    /**
     * The "what" tag the Alipay worker thread puts on its Message; handleMessage ignores messages
     * with any other tag.
     */
    private final int FLAG_AliPay = 291;
    private String alias;
    private IWXAPI msgApi;
    /**
     * Computed once at class load: DCIM/Camera on external storage when it is mounted, otherwise a
     * fixed sdcard path. saveFile appends names that begin with "/".
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera" : "/mnt/sdcard";
    private Tencent mTencent;
    /**
     * Request code for ScanQRCodeActivity; its result's "url" extra is loaded into the WebView in
     * onActivityResult.
     */
    private final int QR_CODE_REQUEST_CODE = 0;
    private BaseUiListener qqLoginListener;
    private UserInfo mUserInfo;
    /**
     * Static, so it outlives a single activity instance; location() replaces it on each call and
     * onDestroy stops the current one.
     */
    public static LocationClient mLocationClient = null;
    /**
     * Pending callback from the older openFileChooser overloads (one Uri); uploadMessageAboveL
     * holds the Uri[] callback from onShowFileChooser. Whichever is set gets answered in
     * onActivityResult and is then cleared.
     */
    private ValueCallback uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code shared by both file-chooser paths; onActivityResult and onActivityResultAboveL
     * both match on it.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Content Uri the camera writes to, made in openImageChooserActivity. It is returned as the
     * chosen file when the result Intent has no data, which is the camera case.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the receiver is registered before findId creates the WebView and initView
        // loads the start page, and initView needs the mWebView that findId creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Log.i("buildconfig", "isdebug------->" + HttpConstant.INSTANCE.getIS_DEBUG());
        Log.i("buildconfig", "URL------->" + URL);
        Log.i("buildconfig", "SHOP_URL------->" + SHOP_URL);
        Log.i("buildconfig", "U_CENTER------->" + U_CENTER);
        Log.i("buildconfig", "PAY_CENTER------->" + PAY_CENTER);
        Log.i("buildconfig", "START_URL------->" + START_URL);
        Log.i("buildconfig", "hostApi------->" + HttpConstant.INSTANCE.getHostApi());
        Log.i("buildconfig", "hostH5------->" + HttpConstant.INSTANCE.getHostH5());
        Log.i("buildconfig", "hostVIP------->" + HttpConstant.INSTANCE.getHostVIP());
        // The WeChat API object is reused for the installed check, for SendAuth login and for
        // PayReq payment.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mMyBroadCastReceiver = new MyBroadCastReceiver();
        // Listens for the "load_url" action; registered as not exported, so only broadcasts from
        // inside the app reach MyBroadCastReceiver.
        IntentFilter intentFilter = new IntentFilter("load_url");
        ContextCompat.registerReceiver(this, mMyBroadCastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        findId();
        initView();
    }

    private void findId() {
        // Sets the refresh colours, builds the WebView in code and puts it inside the refresh
        // layout, then asks for the runtime permissions that gate location().
        swipe_refresh = (X5SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(R.color.holo_blue_light,
                R.color.holo_green_light,
                R.color.holo_purple,
                R.color.holo_red_light);

        mWebView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        try {
            // The extension call is wrapped so that a failure is only logged and setup goes on.
            mWebView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Index 0 makes the WebView the first child of the refresh layout.
        swipe_refresh.addView(mWebView, 0);

        RxPermissions rxPermissions = new RxPermissions(this);
        // With several permissions, RxPermissions.request emits one combined Boolean that is true
        // only when every permission is granted. location() therefore starts only if all five are
        // allowed; otherwise a denial toast is shown.
        rxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    location();
                } else {
                    showToast("获取权限被拒绝");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
    private void initView() {
        // The push alias is restored on every start from the stored "u", so push targeting follows
        // the last saved login.
        String u = Utils.getSharedString(this, "u");
        JPushInterface.setAlias(this, sequence, u);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        // A fixed directory path is set for the geolocation database.
        webSetting.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSetting.setSupportZoom(true);
        webSetting.setDatabaseEnabled(true);
        // The app cache size limit is set to Long.MAX_VALUE.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setBlockNetworkImage(false);
        mWebView.requestFocus();

        // 设置WebView的滚动样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // On Lollipop and newer, third-party cookies are accepted for this WebView; older devices
        // use a software layer instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(0);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Checks run top to bottom and the first match wins. Most native branches return true at
        // once, but the login-check and Info-pay branches only store values and fall through, so
        // the same URL is then tested against the later rules and finally loaded if its host
        // passes.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // tel: links open the dialer through ACTION_VIEW rather than loading in the page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {

                    // Needs "&qq=", so qq must not be the first query parameter. For example,
                    // "…?a=1&qq=12345" opens a QQ chat with uin 12345. If no app can handle the
                    // mqqwpa URI, startActivity throws and the "not installed" toast is shown.
                    if (url.contains("&qq=")) {
                        try {
                            String qq = Uri.parse(url).getQueryParameter("qq");
                            String mqqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mqqUrl)));
                        } catch (Exception e) {
                            //注意弹出提示框
                            Toast.makeText(MainActivity.this, "尚未安装QQ", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    } else if (url.contains("ctl=Login&met=check&typ=e")) {
                        login(url);
                    }

                    // The WeChat OAuth page is never loaded; native SendAuth is used instead.
                    if (url.contains("open.weixin.qq.com")) {
                        wx_Login();
                        return true;
                    }
                    if (url.contains("xui.ptlogin2.qq.com")) {
                        // The listener is kept in a field because onActivityResult hands it to
                        // Tencent.onActivityResultData when the QQ login result arrives.
                        qqLoginListener = new BaseUiListener();
                        mTencent.login(MainActivity.this, "all", qqLoginListener);
                        return true;
                    }
                    // Logout order: delete the alias, clear cookies, blank the stored u/k and end
                    // the QQ session, then clear Profile, route to the login screen and finish, so
                    // this WebView does not stay behind the login screen.
                    if (url.contains("ctl=Login&met=logout")) {
                        logout();
                        Profile.INSTANCE.clearAll();
                        RouterPath.INSTANCE.gotoLogin(MainActivity.this);
                        MainActivity.this.finish();
                        return true;
                    }
                    // Scanning is native; the scanned URL comes back through onActivityResult with
                    // QR_CODE_REQUEST_CODE.
                    if (url.contains("qrcode_open")) {
                        scanQRCode();
                        return true;
                    }
                    // The member share page is replaced by the native ErweimaActivity.
                    if (url.contains("/member/share.html")) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, ErweimaActivity.class);
                        startActivity(intent);
                        return true;
                    }
                    // The title, img and url query parameters feed the native share board in
                    // share(String).
                    if (url.contains("share_toall.html")) {
                        share(url);
                        return true;
                    }

                    // Saves u/k from the payment info URL and updates the alias, then falls
                    // through with no return so the page itself still loads.
                    if (url.contains("ctl=Info&met=pay")) {
                        getKU(url);
                    }

                    // The WeChat-pay URL is never loaded; getOrder creates the order server-side
                    // using its trade_id.
                    if (url.contains("ctl=Pay&met=wx_native")) {
                        getOrder(url);
                        return true;
                    }
                    // The Alipay URL is never loaded; getAliPayOrder creates the order with its
                    // trade_id and starts PayTask.
                    if (url.contains("ctl=Pay&met=alipay")) {
                        getAliPayOrder(url);
                        return true;
                    }
                    // Copies location, title and content into a baidumap marker URI. If
                    // startActivity throws because nothing handles it, a dialog offers the
                    // download page.
                    if (url.contains("api.map.baidu.com/marker")) {
                        try {
                            String location = Uri.parse(url).getQueryParameter("location");
                            String title = Uri.parse(url).getQueryParameter("title");
                            String content = Uri.parse(url).getQueryParameter("content");

                            Intent intent = new Intent();
                            intent.setData(Uri.parse("baidumap://map/marker?location=" + location + "&" +
                                    "title=" + title + "&" +
                                    "content=" + content + "makeamarker&traffic=on"));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(MainActivity.this).setMessage("下载百度地图？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_BAIDU_MAP)));
                                        }
                                    }).show();
                        }
                        return true;
                    }
                    // Builds an androidamap viewMap URI from lat, lng and title. Any exception in
                    // the block, including a failed startActivity, shows the download dialog.
                    if (url.contains("type=gaode")) {
                        try {
                            String title = Uri.parse(url).getQueryParameter("title");
                            String content = Uri.parse(url).getQueryParameter("content");
                            String lat = Uri.parse(url).getQueryParameter("lat");
                            String lng = Uri.parse(url).getQueryParameter("lng");
                            Log.e("title==", title);
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=appmap&lat=" + lat + "&lon=" + lng + "&poiname=" +
                                    title + "&dev=0"));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(MainActivity.this).setMessage("下载高德地图？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_GAODE_MAP)));
                                        }
                                    }).show();
                        }
                        return true;
                    }
                    // 清除缓存
                    if (url.contains("clearCachePage.html")) {
                        new AlertDialog.Builder(MainActivity.this).setMessage("清除成功后,系统将自动重新启动加载，确认吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CacheManagerUtil cache = new CacheManagerUtil(MainActivity.this);
                                        cache.clearWebViewCache();
                                    }
                                }).show();
                        return true;
                    }
                    // Only shop hosts load in this WebView, where the "android" bridge is
                    // registered.
                    if (isShopPage(url)) {
                        view.loadUrl(url);
                    } else {
                        // an outside page opens in the browser, away from the android bridge
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
                // Every http(s) URL is handled above, so returning true here means the WebView
                // never navigates by itself. Schemes other than tel and http(s) are dropped
                // silently.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时按默认处理，不继续加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                L.INSTANCE.e("onPageFinished", "onPageFinished ===> 当前url = " + url);
                // Once the start page has finished, the page's dosth function is called. The key
                // is quoted as a JS string and the id is inserted bare, so the id must be a JS
                // literal. Example: key "abc" and id "42" produce dosth('abc',42).
                if (START_URL.equals(url)) {
                    String key = Profile.INSTANCE.getH5Key();
                    String id = Profile.INSTANCE.getH5Id();
                    String data = "javascript:dosth('" + key + "'," + id + ")";
                    mWebView.evaluateJavascript(data, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            L.INSTANCE.e("调用了JS  返回值 = " + value);
                        }
                    });
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the loading dialog is hidden, the spinner stops and recordUrl is
                // updated. Any lower value calls showDialog again, once for every progress update.
                if (newProgress == 100) {
                    missDialog();
                    swipe_refresh.setRefreshing(false);
                    recordUrl = view.getUrl();
                    // Pull-to-refresh is off for URLs containing "#norefresh". The category-page
                    // check comes after this branch so that it overrides the enable.
                    if (recordUrl.contains("#norefresh")) {
                        swipe_refresh.setEnabled(false);
                    } else {
                        swipe_refresh.setEnabled(true);
                    }
                    if (recordUrl.contains("tmpl/product_first_categroy.html")) {
                        swipe_refresh.setEnabled(false);
                    }
                } else {
                    showDialog("Loading");
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {

                // The decision is based only on the origin's host, through isShopPage.
                boolean shopPage = isShopPage(origin);
                // The last argument is false, so the answer is not remembered and the prompt comes
                // back on the next geolocation request.
                geolocationPermissionsCallback.invoke(origin, shopPage, false);
                if (shopPage) { // the default grants every origin
                    super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
                }
            }

            // The openFileChooser overloads are not overrides on older WebView versions but are
            // still called by them; all three store the single-Uri callback and open the same
            // chooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }


            // Returning true means this code must call filePathCallback later;
            // onActivityResultAboveL always does, passing null on cancel.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }


        });


        // The bridge is registered before the first load, so the start page can already call
        // window.android. Because of the host check above, only shop pages are loaded here.
        mWebView.addJavascriptInterface(new JsCallAndroid(), "android");
        mWebView.loadUrl(START_URL);

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no reload starts and nothing would stop the spinner, so it is
                // turned off by hand.
                boolean Connected = Utils.isNetworkConnected(MainActivity.this);
                if (Connected) {
                    mWebView.reload();
                } else {
                    Toast.makeText(MainActivity.this, "网络断开,请检查网络后重试", Toast.LENGTH_SHORT).show();
                    swipe_refresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Js与java交互
     */
    public class JsCallAndroid {
        @JavascriptInterface
        public void savePic(String img) {
            // img is a comma-separated list of image URLs; saveToLocal downloads and saves them
            // one by one on the calling thread.
            saveToLocal(img);
        }

        /**
         * 极光消息提醒和震动设置
         */
        @JavascriptInterface
        public void setNotification(boolean isOpenSound, boolean isOpenVibrate) {
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(MainActivity.this);
            // Four cases: vibrate only gives DEFAULT_VIBRATE, sound only gives DEFAULT_SOUND, both
            // give DEFAULT_ALL, and neither gives DEFAULT_LIGHTS. The builder becomes JPush's
            // default for later notifications.
            if (!isOpenSound && isOpenVibrate) {
                showToast("开启震动");
                builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
            } else if (isOpenSound && !isOpenVibrate) {
                showToast("开启声音");
                builder.notificationDefaults = Notification.DEFAULT_SOUND;
            } else if (isOpenSound && isOpenVibrate) {
                showToast("开启声音和震动");
                builder.notificationDefaults = Notification.DEFAULT_ALL;
            } else {
                showToast("关闭声音和震动");
                builder.notificationDefaults = Notification.DEFAULT_LIGHTS;//呼吸灯为默认
            }
            JPushInterface.setDefaultPushNotificationBuilder(builder);

        }

        /**
         * 获得当前位置
         */
        @JavascriptInterface
        public String getLocation() {
            // Returns the JSON cached by the location listener. The field starts as "" and is only
            // replaced on a fix, so before the first fix (or when permissions were denied) the
            // page gets the failure text.
            Log.i("addressInfo===", addressInfo);
            if (addressInfo != null && !addressInfo.isEmpty()) {
                return addressInfo;
            } else {
                return "定位失败";
            }
        }

        /**
         * @param type     0 微信好友       1 微信朋友圈      2 QQ好友      3 QQ空间
         * @param qr_image 图片url地址
         */
        @JavascriptInterface
        public void typeShare(String type, String qr_image) {
            // type "0" to "3" picks one platform; any other value selects none before share() is
            // called.
            UMImage image = new UMImage(MainActivity.this, qr_image);
            ShareAction shareAction = new ShareAction(MainActivity.this);
            switch (type) {
                case "0":
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                    break;

                case "1":
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;

                case "2":
                    shareAction.setPlatform(SHARE_MEDIA.QQ);
                    break;

                case "3":
                    shareAction.setPlatform(SHARE_MEDIA.QZONE);
                    break;
            }
            shareAction.withMedia(image)
                    .setCallback(umShareListener).share();
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void share(String qr_image) {
            // Opens the share board limited to QQ, QZone, WeChat and WeChat Moments, with the
            // image URL as media.
            UMImage image = new UMImage(MainActivity.this, qr_image);
            new ShareAction(MainActivity.this).withMedia(image)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
        }

        @JavascriptInterface
        public void productShare(String json) {
            ErweimaEntity shareEntity = new ErweimaEntity();
            try {
                // The share URL is infos.url + "&" + invite_code; for example, "…?id=7" and "abc"
                // give "…?id=7&abc". A parse error or any missing field is caught and logged, and
                // nothing is shared.
                GoodsShareInfo info = CommonFunUtil.INSTANCE.fromJsonDate(json, GoodsShareInfo.class);
                shareEntity.setShare_url(info.getInfos().getUrl() + "&" + info.getInvite_code());
                shareEntity.setShare_desc(info.getShare_base().getShare_desc());
                shareEntity.setShare_title(info.getShare_base().getShare_title());
                shareEntity.setShare_image(info.getShare_base().getShare_image());
                UMshare mUshare = new UMshare(MainActivity.this, shareEntity);
                mUshare.share();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否本店的页面：只有这些页面在 WebView 中打开，可用 android 接口和定位
     */
    private boolean isShopPage(String url) {
        // Only hosts are compared; scheme, port and path are ignored. A URL whose host cannot be
        // parsed (null) never matches.
        String host = Uri.parse(url).getHost();
        for (String shop : new String[]{START_URL, HttpConstant.INSTANCE.getHostApi(), HttpConstant.INSTANCE.getHostVIP(), URL, SHOP_URL, U_CENTER, PAY_CENTER}) {
            if (host != null && host.equals(Uri.parse(shop).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得当前地位
     */
    private String addressInfo = "";

    private void location() {
        // High-accuracy mode in bd09ll coordinates with address lookup, polled every 3 * 60 * 1000
        // = 180000 ms, which is three minutes.
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setScanSpan(3 * 60 * 1000);
        mOption.setIsNeedAddress(true);
        mOption.setCoorType("bd09ll");
        mOption.setOpenGps(true);
        mOption.setLocationNotify(false);
        mOption.setIgnoreKillProcess(false);
        mOption.SetIgnoreCacheException(true);
        mOption.setWifiCacheTimeOut(5 * 60 * 1000);
        mOption.setEnableSimulateGps(false);
        // A new client is made and stored in the static field on each call; onDestroy stops the
        // last one.
        mLocationClient = new LocationClient(this);
        mLocationClient.setLocOption(mOption);

        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String address_msg = bdLocation.getAddrStr();
                String proviance = bdLocation.getProvince();
                String city = bdLocation.getCity();
                String city_district = bdLocation.getDistrict();
                String street = bdLocation.getStreet();
                String street_number = bdLocation.getStreetNumber();
                String latitude = String.valueOf(bdLocation.getLatitude());
                String longitude = String.valueOf(bdLocation.getLongitude());
                try {
                    // JSONObject.put with a null value removes the key, so address parts the fix
                    // lacks are left out of the JSON. Latitude and longitude are stored as
                    // strings.
                    JSONObject josnobj = new JSONObject();
                    josnobj.put("address", address_msg);
                    josnobj.put("province", proviance);
                    josnobj.put("city", city);
                    josnobj.put("district", city_district);
                    josnobj.put("street", street);
                    josnobj.put("streetNumber", street_number);
                    josnobj.put("latitude", latitude);
                    josnobj.put("longitude", longitude);
                    addressInfo = josnobj.toString();
                    Log.i("addressInfo===", addressInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // This logs the value before start(), so on the first call it is still empty.
        Log.i("addressInfo===", addressInfo);
        mLocationClient.start();
    }

    private void getKU(String url) {
        // Uses the "u"/"k" parameter names; login() reads "us"/"ks" instead. Both write the same
        // preference keys that the payment requests read.
        String u = Uri.parse(url).getQueryParameter("u");
        String k = Uri.parse(url).getQueryParameter("k");
        Utils.putShared(this, "u", u);
        Utils.putShared(this, "k", k);

        JPushInterface.setAlias(this, sequence, u);
    }

    /**
     * webView 登录后将 u、k 保存在本地
     */
    private void login(String url) {
        String u = Uri.parse(url).getQueryParameter("us");
        String k = Uri.parse(url).getQueryParameter("ks");
        Utils.putShared(this, "u", u);
        Utils.putShared(this, "k", k);

        //设置别名
        JPushInterface.setAlias(this, sequence, u);
    }


    /**
     * 退出登录后删除别名
     */
    private void logout() {
        // The alias is deleted with the same sequence used to set it. u and k are overwritten with
        // empty strings, not removed.
        JPushInterface.deleteAlias(this, sequence);
        removeCookie(this);
        Utils.putShared(this, "u", "");
        Utils.putShared(this, "k", "");
        mTencent.logout(this);
    }

    /**
     * 扫码
     */
    private void scanQRCode() {
        // Started for result so that onActivityResult can load the URL returned by the scanner.
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, ScanQRCodeActivity.class);
        startActivityForResult(intent, QR_CODE_REQUEST_CODE);
    }


    /**
     * 获得支付宝订单
     */
    private void getAliPayOrder(String strUrl) {
        // Posts the stored k, u and the page's trade_id as uorder_id. Only status "200" goes on;
        // getString turns a numeric 200 into "200", so either form matches.
        String orderId = Uri.parse(strUrl).getQueryParameter("trade_id");
        String url = PAY_CENTER + PAY_ALIPAY;

        String u = Utils.getSharedString(this, "u");
        String k = Utils.getSharedString(this, "k");

        OkHttpUtils
                .post()
                .url(url)
                .addParams("k", k)
                .addParams("u", u)
                .addParams("uorder_id", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWebView.reload();
                        showToast("请求失败,请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response==", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("200")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                final String orderString = dataObj.getString("orderString");
                                // PayTask.pay blocks until the user finishes, so it runs on its
                                // own thread, and the raw result goes back to the UI thread
                                // through handler.
                                Runnable payRun = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask aliPay = new PayTask(MainActivity.this);
                                        String result = aliPay.pay(orderString, true);

                                        Message msg = new Message();
                                        msg.what = FLAG_AliPay;
                                        msg.obj = result;
                                        handler.sendMessage(msg);

                                    }
                                };
                                Thread payThread = new Thread(payRun);
                                payThread.start();
                            } else {
                                mWebView.reload();
                                showToast("支付失败,请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main looper and handleMessage can touch the WebView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == FLAG_AliPay) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                switch (resultInfo) {
                    case "9000"://支付成功
                        mWebView.loadUrl(URL + "/tmpl/member/order_list.html");
                        showToast("支付成功");
                        break;
                    case "4000"://支付失败
                        mWebView.reload();
                        showToast("支付失败");
                        break;
                    case "6001"://用户取消支付
                        mWebView.reload();
                        showToast("用户支付取消");
                        break;
                    default:
                        mWebView.reload();
                        showToast("用户支付取消");
                        break;
                }
            }
        }
    };

    /**
     * 获得微信支付订单
     */
    private void getOrder(String strUrl) {
        // The installed check comes before any network call, and the page is reloaded so it does
        // not stay on the payment step.
        if (!msgApi.isWXAppInstalled()) {
            mWebView.reload();
            showToast("您还未安装微信，请先下载安装微信");
            return;
        }
        String orderId = Uri.parse(strUrl).getQueryParameter("trade_id");
        String url = PAY_CENTER + PAY_WECHAT;

        String u = Utils.getSharedString(this, "u");
        String k = Utils.getSharedString(this, "k");

        // Same parameters as the Alipay request, sent to the WeChat order endpoint; the reply is
        // parsed in payWinXin.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("k", k)
                .addParams("u", u)
                .addParams("uorder_id", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWebView.reload();
                        showToast("请求失败,请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response==", response);
                        payWinXin(response);
                    }
                });
    }


    private void payWinXin(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.getString("status");
            // Only status "200" builds a request; any other status reloads the page with a failure
            // toast.
            if (status.equals("200")) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // Here orderString is a JSON object whose appid, mch_id, prepay_id and nonce_str
                // feed the PayReq.
                JSONObject orderString = dataObj.getJSONObject("orderString");
                final PayReq req = new PayReq();
                req.appId = orderString.getString("appid");
                req.partnerId = orderString.getString("mch_id");
                req.prepayId = orderString.getString("prepay_id");
                req.packageValue = "Sign=WXPay";
                req.nonceStr = orderString.getString("nonce_str");
                // The timestamp is in seconds; for example, 1234567 ms gives "1234".
                req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                // The signed string lists the fields in alphabetical key order with the key
                // appended, and its values must match the PayReq fields exactly, so changing one
                // without the other breaks the signature.
                String extData = "appid=YOUR_WX_APP_ID&noncestr=" + req.nonceStr + "&package=" + req.packageValue +
                        "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=YOUR_WX_PAY_KEY";

                String sign = Utils.MD5encrypt(extData);
                req.sign = sign;
                // The app is registered before sendReq. The payment outcome is handled by the
                // errCode branch of MyBroadCastReceiver.
                msgApi.registerApp("YOUR_WX_APP_ID");
                msgApi.sendReq(req);
            } else {
                mWebView.reload();
                showToast("支付失败,请重试");
            }

        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 微信登录
     */
    public void wx_Login() {
        if (!msgApi.isWXAppInstalled()) {
            showToast("您还未安装微信，请先下载安装微信");
            return;
        }
        // Asks for the snsapi_userinfo scope with a fixed state string; the response is not
        // handled in this activity.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        msgApi.sendReq(req);
    }

    /**
     * 分享
     */
    private void share(String strUrl) {
        // getQueryParameter already decodes once and URLDecoder decodes a second time, so the
        // title must reach the URL encoded twice to survive unchanged.
        String title = URLDecoder.decode(Uri.parse(strUrl).getQueryParameter("title"));
        String img = Uri.parse(strUrl).getQueryParameter("img");
        String url = Uri.parse(strUrl).getQueryParameter("url");
        Log.e("strUrl==", strUrl);
        Log.e("describe==", title);
        UMWeb web = new UMWeb(url);
        // The app name is used as the share title, the query title as the description and img as
        // the thumbnail.
        web.setTitle(getString(R.string.app_name));//标题
        web.setDescription(title);//描述
        web.setThumb(new UMImage(this, img));  //缩略图

        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
    }

    /**
     * Shared by typeShare, share(String) and the share board; it only shows toasts and logs the
     * platform or error.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            showToast("分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消");
        }
    };


    /**
     * 打开照片选择
     */
    private void openImageChooserActivity() {
        // Creates Pictures/MyApp if it is missing and names the photo IMG_<millis>.jpg; for
        // example, 1234 gives IMG_1234.jpg.
        File imageStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)
                , "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        // The camera app writes the photo through this app's FileProvider (a file:// Uri can't leave the app)
        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

        // One capture Intent is built per camera activity found, each aimed at that component with
        // EXTRA_OUTPUT set to imageUri and a write grant, so the chosen camera can write to the
        // provider Uri.
        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        // The chooser shows the gallery GET_CONTENT picker with the camera intents as extra
        // choices; both come back under FILE_CHOOSER_RESULT_CODE.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * num is the size of the current saveToLocal batch and count the number of files saved so far;
     * saveFile shows the toast when they match.
     */
    private int num = 0;
    private int count = 0;

    /**
     * 保存图片，逐张下载以逗号分隔的图片地址
     */
    private void saveToLocal(String imgsrc) {
        Calendar calendar = new GregorianCalendar();
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // All files in a batch share one timestamp base name plus their index; three URLs give
        // <base>0.jpg, <base>1.jpg and <base>2.jpg.
        String imgName = simpleDate.format(calendar.getTime());
        String[] imgArr = imgsrc.split(",");
        num = imgArr.length;
        count = 0;
        for (int i = 0; i < imgArr.length; i++) {
            String imgUrl = imgArr[i];
            try {
                // A failed download is caught for each URL and the loop goes on. A null bitmap
                // makes saveFile fail without counting it, so the batch never reaches num and no
                // "saved" toast appears.
                Bitmap bitmap = getImage(imgUrl);
                String fileName = "/" + imgName + i + ".jpg";
                saveFile(bitmap, fileName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得图片的bitmap格式
     *
     * @param imgUrl ，图片url
     */
    public Bitmap getImage(String imgUrl) throws Exception {
        Bitmap bitmap = null;
        URL mUrl = new URL(imgUrl);
        // A GET with an 8000 ms read timeout. Only HTTP 200 is decoded; any other code returns
        // null. decodeStream itself returns null for data that is not an image.
        HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
        if (conn != null) {
            conn.setDoInput(true);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                //  通过输入流,获得图片的bitmap
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            conn.disconnect();
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 保存图片 存储位置：SDCard
     *
     * @param bitmap   要保存的图片
     * @param fileName 保存的文件名
     */
    public void saveFile(Bitmap bitmap, String fileName) {
        try {

            // The target directory is created if missing; fileName begins with "/", so joining the
            // two gives a path inside it.
            File file = new File(SAVE_PIC_PATH);

            if (!file.exists()) {
                file.mkdirs();
            }
            File imgFile = new File(file + fileName);
            // JPEG at quality 30; try-with-resources closes the stream even when compress throws.
            try (FileOutputStream out = new FileOutputStream(imgFile)) {
                int mQuality = 30;      //压缩比例
                bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
                out.flush();
            }

            // The media scanner broadcast with a file Uri makes the new picture show up in the
            // gallery.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(imgFile);
            intent.setData(uri);
            sendBroadcast(intent);  //这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！

            // Counted only after the write and broadcast succeed, so a failed image never adds to
            // count.
            count++;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checked outside the try, so it also runs after a failure. When every image succeeded,
        // count is reset to 0 for the next batch.
        if (count == num) {
            Toast.makeText(MainActivity.this, "图片已保存", Toast.LENGTH_SHORT).show();
            count=0;
        }
    }

    /**
     * qq登录返回信息
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // The QQ SDK result is cast to JSONObject; a missing openid, access_token or
            // expires_in goes to the catch and shows "authorisation failed".
            JSONObject obj = (JSONObject) response;
            try {
                String openID = obj.getString("openid");
                String accessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                qq_Login(accessToken, openID, expires);
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("授权失败");
            }
        }

        @Override
        public void onError(UiError uiError) {
            showToast("授权失败");
        }

        @Override
        public void onCancel() {
            showToast("授权取消");
        }
    }


    /**
     * qq登录
     */
    private void qq_Login(final String accessToken, final String openID, final String expires) {
        // unionid=1 asks the QQ "me" endpoint to include the unionid in its reply. The reply is
        // read as raw text, not parsed as JSON.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("unionid", "1");
        RequestTools requestTools = new RequestTools(this, "https://graph.qq.com/oauth2.0/me?", map);
        requestTools.setVolleyCallBck(new RequestTools.VolleyCallBck() {
            @Override
            public void getStringFromVolley(final boolean isTrue, String s) {
                if (isTrue && !s.equals("")) {
                    // Splitting on double quotes makes the last quoted value the second-to-last
                    // piece. For example, callback( {"openid":"B","unionid":"C"} ); splits into
                    // […, "unionid", ":", "C", "} );"], so str[length-2] is "C".
                    final String[] str = s.split("\"");
                    if (str.length > 0) {
                        final String unionid = str[str.length - 2];
                        Log.i(unionid + "unionid", unionid);
                        // The openid and token must be set on mTencent before getQQToken, because
                        // UserInfo is built from that token.
                        mTencent.setOpenId(openID);
                        mTencent.setAccessToken(accessToken, expires);
                        QQToken qqToken = mTencent.getQQToken();
                        mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                        mUserInfo.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object response) {
                                try {
                                    JSONObject userObj = new JSONObject(response.toString());
                                    String nickname = userObj.getString("nickname");
                                    String headimgurl = userObj.getString("figureurl_qq_2");
                                    String sex = userObj.getString("gender");
                                    // The figureurl_qq_2 avatar, nickname and gender are passed on
                                    // for the server-side bind.
                                    loginToOur(unionid, openID, accessToken, headimgurl, nickname, sex);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showToast("登录失败");
                                }

                            }

                            @Override
                            public void onError(UiError uiError) {
                                showToast("登录失败");
                                // On error or cancel the WebView steps back from the QQ login
                                // page.
                                mWebView.goBack();
                            }

                            @Override
                            public void onCancel() {
                                showToast("登录取消");
                                mWebView.goBack();
                            }
                        });
                    } else {
                        showToast("登录失败");
                    }
                } else {
                    showToast("登录失败");
                }
            }
        });
        requestTools.requestNetwork();
    }


    /**
     * 登录到服务器
     */
    private void loginToOur(String unionid, String openid, String access_token, String headimgurl, String nickname, String sex) {
        Map<String, String> map = new HashMap<>();
        map.put("bind_id", "qq_" + unionid);
        map.put("access_token", access_token);
        map.put("openid", openid);
        map.put("bind_avator", headimgurl);
        map.put("bind_nickname", nickname);
        // Gender "女" maps to "2" and every other value maps to "1"; for example, "男" gives "1".
        map.put("bind_gender", sex.equals("女") ? "2" : "1");
        map.put("type", "qq");
        RequestTools requestTools = new RequestTools(this, U_CENTER + LOGIN, map);
        requestTools.setVolleyCallBck(new RequestTools.VolleyCallBck() {
            @Override
            public void getStringFromVolley(boolean isTrue, String s) {
                if (isTrue) {
                    try {
                        JSONObject userObj = new JSONObject(s);
                        int status = userObj.getInt("status");
                        // Status 210 loads the server's data.url. Status 200 builds a checkLogin
                        // URL from the returned k, user_id, user_name and password, with URL as
                        // the callback. Any other status, or a JSON error, shows a failure toast.
                        if (status == 210) {
                            showToast("登录成功");
                            String url = userObj.getJSONObject("data").getString("url");
                            mWebView.loadUrl(url);
                        } else if (status == 200) {
                            showToast("登录成功");

                            JSONObject object = userObj.getJSONObject("data");
                            String k = object.getString("k");
                            String u = object.getString("user_id");
                            String user_name = object.getString("user_name");
                            String user_pass = object.getString("password");

                            String url = U_CENTER + "/checkLogin.php?ks=" + k + "&us=" + u + "&user_account=" + user_name + "&user_password=" + user_pass + "&callback=" + URL;

                            mWebView.loadUrl(url);
                        } else {
                            showToast("登录失败");
                        }

                    } catch (Exception e) {
                        showToast("登录失败");
                        e.printStackTrace();
                    }
                } else {
                    showToast("登录失败");
                }

            }
        });
        requestTools.requestNetwork();
    }


    private void removeCookie(Context context) {
        // createInstance is called first because the sync step below uses
        // CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Dispatches by request code. UMShareAPI gets every result at the end so the share SDK can
        // finish its callbacks.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            // A chooser result with no pending callback is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled result gives null. On success the Intent's data is used, or imageUri
            // when there is none, which is the camera case since EXTRA_OUTPUT leaves the data
            // empty.
            Uri result = resultCode != Activity.RESULT_OK ? null : intent == null || intent.getData() == null ? imageUri : intent.getData();
            // The Uri[] callback wins when both are set; it gets its own parsing for multiple
            // selection.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        } else if (requestCode == QR_CODE_REQUEST_CODE) {
            // Only a successful result that carries an Intent loads the scanned "url" extra.
            if (null != intent && resultCode == Activity.RESULT_OK) {
                String picurl = intent.getStringExtra("url");
                mWebView.loadUrl(picurl);
            }
        } else if (requestCode == 11101) {
            // Passes the QQ login result to the Tencent SDK with the listener stored when the QQ
            // login URL was intercepted.
            Tencent.onActivityResultData(requestCode, resultCode, intent, qqLoginListener);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Multiple picks come from ClipData, but a non-null data string then replaces the whole
        // array with that single Uri.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // A successful result with neither data string nor ClipData falls back to the camera
            // file. A cancelled result stays null, and that null is still delivered so the page's
            // file input is released.
            if (results == null) {
                results = new Uri[]{imageUri};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Time of the last back press that showed the "press again to exit" toast; a second press
     * within Constant.EXIT_DIFF_TIME ms of it finishes the activity.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            // These URLs count as top-level pages: back acts as double-press exit even when the
            // WebView has history.
            if (recordUrl.equals(URL) || recordUrl.endsWith("?qr=1") || recordUrl.endsWith(URL + "index.html") ||
                    recordUrl.contains("tmpl/product_first_categroy.html") || recordUrl.endsWith("tmpl/member/member.html")) {
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime < Constant.EXIT_DIFF_TIME) {

                    finish();
                } else {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = System.currentTimeMillis();

                }

            } else {
                // The history is copied before goBack, so index current-1 is the page being
                // returned to, and recordUrl is updated right away instead of waiting for progress
                // to reach 100.
                WebBackForwardList history = mWebView.copyBackForwardList();
                mWebView.goBack();
                recordUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
                if (recordUrl.contains("#norefresh")) {
                    swipe_refresh.setEnabled(false);
                } else {
                    swipe_refresh.setEnabled(true);
                }
                if (recordUrl.contains("tmpl/product_first_categroy.html")) {
                    swipe_refresh.setEnabled(false);
                }
            }
            // The back key is handled here without calling super, so the activity does not close
            // while there is history to step back through.
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime < Constant.EXIT_DIFF_TIME) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();

            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    public class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "url" extra wins and is loaded. Otherwise errCode defaults to -1, which equals
            // BaseResp.ErrCode.ERR_COMM, so a broadcast with neither extra is treated as a failed
            // payment.
            String priceUrl = intent.getStringExtra("url");
            int errCode = intent.getIntExtra("errCode", -1);
            if (priceUrl != null) {
                mWebView.loadUrl(priceUrl);
            } else {
                // ERR_OK opens the order list; ERR_COMM reloads with a failure toast; any other
                // code, such as a user cancel, reloads with a cancel toast.
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    showToast("支付成功");
                    mWebView.loadUrl(URL + "/tmpl/member/order_list.html");
                } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
                    mWebView.reload();
                    showToast("支付失败");

                } else {
                    mWebView.reload();
                    showToast("用户支付取消");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // A blank page is loaded and the history cleared before destroy, and the field is
            // nulled so later code sees no WebView.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        // Matches the registration in onCreate; the share SDK is released and the location client
        // stopped as well.
        if (mMyBroadCastReceiver != null) {
            unregisterReceiver(mMyBroadCastReceiver);
        }
        UMShareAPI.get(this).release();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The upgrade check runs on every resume, including when returning from payment, share or
        // scanner screens.
        UpgradeTool upgradeTool = new UpgradeTool(MainActivity.this);
        upgradeTool.CheckUpgrade();
    }


}
