/*
 * Robolectric tests that call the page's bridge object of MainActivity, reached through
 * Shell.bridge, and check what each call leaves behind: saved files and scanner broadcasts for
 * savePic, toasts and JPush builder defaults for setNotification, the JSON from getLocation, and
 * started intents and list dialogs for sharing. Each test starts the activity through Shell,
 * serves images from Shell.ANSWERS, and calls idle() before asserting on work posted to the main
 * looper. FixedGeocoder is installed through @Config, so every Geocoder in these tests answers
 * with the static address list.
 */
package com.lorleria.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The page's {@code window.android}. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityBridgeTest.FixedGeocoder.class)
public class MainActivityBridgeTest {
    /**
     * Broadcasts, granted permissions and installed packages are read or set through this
     * application's shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A geocoder with one address (Robolectric's answers per instance, and the location client makes its own). */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static so a test can set it after the location client has created its own Geocoder; it
         * stays empty, meaning no address is found, until a test fills it.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Runs everything queued on the main looper so far, so toasts and callbacks the bridge posts
     * have taken place before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savePicSavesEachImageInTheGalleryAndSaysSoOnce() throws Exception {
        // An 8x8 PNG is served, and the saved files must start with the JPEG marker FF D8, so
        // savePic is shown to re-encode the images rather than store the bytes it fetched.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Shell.ANSWERS.put("/a.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        Shell.ANSWERS.put("/b.png", new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        MainActivity activity = Shell.start().get();

        // The argument is a comma-separated list of URLs; each saved file is announced by a
        // MEDIA_SCANNER_SCAN_FILE broadcast whose data path is that file.
        Shell.bridge(activity).savePic(Shell.url("/a.png") + "," + Shell.url("/b.png"));
        List<File> saved = new ArrayList<>();
        for (Intent scan : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(scan.getAction())) {
                saved.add(new File(scan.getData().getPath()));
            }
        }
        // Two URLs give two files in DCIM/Camera, but the toast count below is 1: one confirmation
        // covers the whole batch.
        assertEquals(2, saved.size());
        for (File jpeg : saved) {
            assertTrue(jpeg.getParent().endsWith("DCIM/Camera"));
            try (FileInputStream in = new FileInputStream(jpeg)) {
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setNotificationShowsAndSetsThePushStyle() {
        MainActivity activity = Shell.start().get();
        // Each row holds the sound flag, the vibrate flag, the expected toast and the expected
        // notificationDefaults; both flags false gives DEFAULT_LIGHTS, both true DEFAULT_ALL.
        Object[][] styles = {{false, true, "开启震动", Notification.DEFAULT_VIBRATE}, {true, false, "开启声音", Notification.DEFAULT_SOUND},
                {true, true, "开启声音和震动", Notification.DEFAULT_ALL}, {false, false, "关闭声音和震动", Notification.DEFAULT_LIGHTS}};
        for (Object[] style : styles) {
            Shell.bridge(activity).setNotification((Boolean) style[0], (Boolean) style[1]);
            // The toast is posted, so it shows only after the looper runs.
            idle();
            assertEquals(style[2], ShadowToast.getTextOfLatestToast());
            assertEquals(style[3], JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
        }
    }

    @Test
    public void getLocationAnswersTheAddressOnceLocated() throws Exception {
        // Permissions are granted before the activity starts, so its location request at launch is
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Shell.start().get();
        // With no fix yet, getLocation answers with the failure text instead of JSON.
        assertEquals("定位失败", Shell.bridge(activity).getLocation());

        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "广东省深圳市南山区科技园路1号");
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        address.setThoroughfare("科技园路");
        address.setSubThoroughfare("1号");
        // The address must be in place before the fix arrives, because the reverse lookup runs
        // when the location is delivered.
        FixedGeocoder.addresses = Collections.singletonList(address);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        // simulateLocation delivers the fix to the LocationManager's listeners; idle() lets the
        // activity's handling of it finish.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();

        JSONObject json = new JSONObject(Shell.bridge(activity).getLocation());
        assertEquals("广东省深圳市南山区科技园路1号", json.getString("address"));
        assertEquals("广东省", json.getString("province"));
        assertEquals("深圳市", json.getString("city"));
        assertEquals("南山区", json.getString("district"));
        assertEquals("科技园路", json.getString("street"));
        assertEquals("1号", json.getString("streetNumber"));
        assertEquals("22.54", json.getString("latitude"));
        assertEquals("113.95", json.getString("longitude"));
    }

    @Test
    public void typeShareSharesToThePlatformAndShareOpensTheBoard() {
        MainActivity activity = Shell.start().get();
        // The type code "2" picks the share target whose package is asserted below, and the image
        // URL travels as EXTRA_STREAM.
        Shell.bridge(activity).typeShare("2", Shell.url("/qr.png"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals(Shell.url("/qr.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Shell.bridge(activity).share(Shell.url("/qr.png"));
        // share(url) offers the four targets in this order, and typeShare's type codes refer to
        // them.
        assertArrayEquals(new CharSequence[]{"QQ", "QQ空间", "微信", "朋友圈"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void productShareSharesTheLinkWithTheInviteCodeAndIgnoresBadJson() {
        // The share target package is registered, so it is present in the package manager when
        // productShare sends to it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        MainActivity activity = Shell.start().get();
        // Intents started at launch are dropped, so the next started intent can only be the share.
        shadowOf(activity).clearNextStartedActivities();

        // Malformed JSON is ignored: no dialog is shown and no exception reaches the test.
        Shell.bridge(activity).productShare("{not json");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The text is share_desc, a space, infos.url, then "&" and invite_code, e.g. "D
        // <url>&ABC"; share_title becomes EXTRA_SUBJECT, and choosing item 0 sends the intent.
        Shell.bridge(activity).productShare("{\"infos\":{\"url\":\"" + Shell.url("/goods.html?id=3") + "\"},\"invite_code\":\"ABC\","
                + "\"share_base\":{\"share_title\":\"T\",\"share_desc\":\"D\",\"share_image\":\"" + Shell.url("/g.png") + "\"}}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("T", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("D " + Shell.url("/goods.html?id=3") + "&ABC", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
