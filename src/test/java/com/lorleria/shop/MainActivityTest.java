/*
 * Starts a fresh MainActivity through Shell in each test and acts on it the way the system would:
 * page-load callbacks, permission results, connectivity changes, back key presses, a
 * package-scoped broadcast and activity results from a file chooser. Each test then checks the
 * outcome on the shadows of the inner WebView, the location manager, the toast and the activity.
 * There is no shared setup; only Shell's static server and answers are shared across tests.
 */
package com.lorleria.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorleria.shop.lib.common.preference.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper's queued work so that posted tasks, such as a broadcast's delivery,
     * have taken effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsTheShopHandsItTheLoginChecksForUpgradesAndLocatesOnceAllowed() {
        // These profile values come back in the JavaScript call made when a page finishes loading.
        Profile.INSTANCE.setH5Key("key1");
        Profile.INSTANCE.setH5Id("7");
        // ASKED is static and lists every path asked since the JVM started, so it is cleared for
        // the wait below to see only this start's upgrade check.
        Shell.ASKED.clear();
        MainActivity activity = Shell.start().get();
        Waits.until(() -> Shell.ASKED.contains(Shell.UPGRADE));
        WebView web = Shell.web(activity);
        assertEquals(Shell.url("/"), Shell.loadedUrl(activity));

        shadowOf(web).getWebViewClient().onPageFinished(web, Shell.url("/"));
        // The key is passed as a quoted string and the id as a bare number.
        assertEquals("javascript:dosth('key1',7)", shadowOf(web).getLastEvaluatedJavascript());

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // No location updates are requested before the permission is granted.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission reads as allowed.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void pullToRefreshReloadsAndOfflineSaysSo() throws ReflectiveOperationException {
        MainActivity activity = Shell.start().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        pull(swipe);
        // While online, a pull reloads the WebView once.
        assertEquals(1, shadowOf(Shell.web(activity)).getReloadInvocations());

        // A null active network counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(swipe);
        // Offline, the pull does not reload (still 1); it shows the toast and stops the spinner.
        assertEquals(1, shadowOf(Shell.web(activity)).getReloadInvocations());
        assertEquals("网络断开,请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
    }

    /** A pull: Robolectric doesn't end the spinner's view animation, after which a pull calls MainActivity's listener. */
    private static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so the test can see whether the listener turns it off
        // again.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void backGoesBackInThePageThenAsksBeforeClosing() {
        // The current page is not the first in history, so the first back goes back within the
        // WebView.
        MainActivity activity = shownAfter(Shell.url("/"), Shell.url("/goods.html"));
        back(activity);
        assertEquals(1, shadowOf(Shell.web(activity)).getGoBackInvocations());
        // The second press warns with a toast instead of closing, and the third press finishes the
        // activity.
        back(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());

        // With the start URL current, back never calls goBack: the first press warns and the
        // second one closes.
        MainActivity home = shownAfter(Shell.url("/goods.html"), Shell.url("/"));
        back(home);
        assertEquals(0, shadowOf(Shell.web(home)).getGoBackInvocations());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    /** MainActivity showing the second page, opened from the first. */
    private static MainActivity shownAfter(String first, String second) {
        MainActivity activity = Shell.start().get();
        WebView web = Shell.web(activity);
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).pushEntryToHistory(second);
        // Reports the page as fully loaded.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return activity;
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both down and up are dispatched, as a real key press sends them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadUrlBroadcastLoadsIt() {
        MainActivity activity = Shell.start().get();
        // Scoping the broadcast to the app's package delivers it to the receiver the activity
        // registered for "load_url".
        activity.sendBroadcast(new Intent("load_url").setPackage(app.getPackageName()).putExtra("url", Shell.url("/paid.html")));
        idle();
        assertEquals(Shell.url("/paid.html"), Shell.loadedUrl(activity));
    }

    @Test
    public void fileChooserOffersGalleryAndCameraAndHandsBackThePick() {
        // A fake camera app is registered so the chooser has a capture activity to offer next to
        // the gallery.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        MainActivity activity = Shell.start().get();
        WebView web = Shell.web(activity);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", gallery.getType());
        Intent cameraIntent = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(camera, cameraIntent.getComponent());
        Uri photo = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content Uri from the app's FileProvider, not to a file path.
        assertEquals("content://com.lorleria.shop.fileprovider", photo.getScheme() + "://" + photo.getAuthority());
        Uri picked = Uri.parse("content://media/external/images/1");
        // A result that carries data hands the picked Uri to the page.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        photo = ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A result with no data means the camera took the photo, so the page gets the Uri that was
        // given to the camera.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()); // the camera's answer
        assertArrayEquals(new Uri[]{photo}, answers.get(1));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null);
        // A cancelled pick answers the page with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
    }
}
