/*
 * Robolectric tests of UpgradeTool.CheckUpgrade, with the VIP host pointed at a local
 * MockWebServer. answer queues a version reply carrying the given need-update flag and version, a
 * forced-update flag of 1, a description and an APK URL on the same server. One test shows that a
 * same-version reply or a need flag of 0 shows no dialog. The other offers a newer version,
 * downloads the APK into the files directory and starts the installer through a file-provider URI.
 */
package com.lorleria.shop.modulelogin.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorleria.shop.Waits;
import com.lorleria.shop.lib.common.http.HttpConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeToolTest {
    private final MockWebServer vip = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        vip.start();
        HttpConstant.INSTANCE.setHostVIP(vip.url("/").toString());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Removes the IO scheduler override that the first test installs, so it does not carry
        // over into other tests.
        RxJavaPlugins.reset();
        vip.shutdown();
    }

    private void answer(String needUpdate, String version) {
        vip.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":200,\"data\":{\"mobile_android_need_update\":\"" + needUpdate
                + "\",\"mobile_android_version\":\"" + version + "\",\"mobile_android_force_update\":\"1\","
                + "\"mobile_android_update_des\":\"Faster pages\",\"mobile_android_apk\":\"" + vip.url("/shop.apk") + "\"}}"));
    }

    @Test
    public void theSameVersionOrNoNeedShowsNothing() {
        // requests run on the calling thread, so each answer is in once the main looper is idle
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // 1.0.0 is the same-version case the test name refers to, so nothing is offered even
        // though the need flag is 1.
        answer("1", "1.0.0");
        new UpgradeTool(activity).CheckUpgrade();
        // A newer version with a need flag of 0 is the other case where no dialog appears.
        answer("0", "2.0.0");
        new UpgradeTool(activity).CheckUpgrade();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, vip.getRequestCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Arbitrary bytes; the test checks only that the download is written back byte for byte.
        byte[] apk = {0x50, 0x4B, 3, 4, 1, 2, 3};
        answer("1", "2.0.0");
        // Queued second, this body answers the APK download that follows the version reply.
        vip.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        new UpgradeTool(activity).CheckUpgrade();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster pages", shadowOf(offer).getMessage().toString());
        // a forced update: no way out
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Accepting starts the download; the installer intent appears only after the file has been
        // saved, hence the wait.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The authority is the app's file provider, so the installer is handed a content URI, not
        // a file path.
        assertEquals("com.lorleria.shop.fileprovider", install.getData().getAuthority());
        // The APK is saved at download/upgrade.apk under the files directory.
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "download/upgrade.apk").toPath()));
    }
}
