/*
 * Robolectric tests of ErweimaActivity, opened through RouterPath.gotoErweima, with the VIP host
 * pointed at a local MockWebServer. The first test serves share data whose QR image is on the same
 * server, then checks that the image appears. It also checks that saving writes a JPEG under
 * DCIM/Camera and broadcasts a media scan. Sharing needs one specific package installed before it
 * offers a board whose items send the link to that package or copy it. The second test checks that
 * a server error shows an error toast and keeps the bottom bar hidden.
 */
package com.lorleria.shop.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.lorleria.shop.R;
import com.lorleria.shop.Waits;
import com.lorleria.shop.lib.common.constant.RouterPath;
import com.lorleria.shop.lib.common.http.HttpConstant;
import com.lorleria.shop.lib.common.preference.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ErweimaActivityTest {
    private final MockWebServer vip = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        vip.start();
        // Points the app's VIP requests at this server before any screen opens.
        HttpConstant.INSTANCE.setHostVIP(vip.url("/").toString());
        // the QR code is a logged-in user's
        Profile.INSTANCE.setToken("token");
        Profile.INSTANCE.setRefreshToken("refresh");
    }

    @After
    public void tearDown() throws Exception {
        vip.shutdown();
    }

    /** Opens the screen the way the app does, through its route. */
    private ErweimaActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterPath.INSTANCE.gotoErweima(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ErweimaActivity.class.getName(), intent.getComponent().getClassName());
        // The route sets slide_in_right as the enter transition.
        assertEquals(R.anim.slide_in_right, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
        return Robolectric.buildActivity(ErweimaActivity.class, intent).setup().get();
    }

    @Test
    public void theCodeIsShownSavedAndShared() throws Exception {
        // A real PNG, so the QR image view gets a decoded drawable.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/ic_back.png"));
        String shareUrl = "https://shop.example/invite/7";
        vip.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/qr.png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                // Every other request, the shareWap call included, gets the share data, whose
                // share_img points back at /qr.png on this server.
                return new MockResponse().setBody("{\"cmd_id\":1,\"status\":200,\"data\":{\"share_img\":\"" + vip.url("/qr.png")
                        + "\",\"share_url\":\"" + shareUrl + "\",\"share_title\":\"Shop\",\"share_desc\":\"Join\",\"share_image\":\"" + vip.url("/t.png") + "\"}}");
            }
        });
        ErweimaActivity activity = open();
        View bottom = activity.findViewById(R.id.linBottom);
        ImageView code = activity.findViewById(R.id.ivErWeima);
        // The bottom bar becomes visible once the data arrives; waiting for the drawable as well
        // means the image has loaded before it is saved.
        Waits.until(() -> bottom.getVisibility() == View.VISIBLE && code.getDrawable() != null);
        assertTrue(vip.takeRequest().getPath().contains("met=shareWap"));

        activity.findViewById(R.id.txtSavePic).performClick();
        // the gallery is told to scan the saved file
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast is the scan request for the file that was just saved.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        String saved = scan.getData().getPath();
        assertTrue(saved, saved.contains("/" + Environment.DIRECTORY_DCIM + "/Camera/") && saved.endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(Paths.get(saved));
        // The first two bytes are checked against the JPEG start marker, so the PNG was encoded as
        // a JPEG, not copied as it was.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        View share = activity.findViewById(R.id.txtShare);
        share.performClick();
        // Without the package installed, sharing only shows a toast.
        assertEquals("请安装微信后分享", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package with this name is what makes the share board appear on the next
        // click.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        share.performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board lists three items, and the third copies the link.
        assertEquals(3, board.getListView().getCount());
        assertEquals("复制链接", board.getListView().getItemAtPosition(2));
        shadowOf(board).clickOnItem(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the share URL on the clipboard as the first clip item.
        assertEquals(shareUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share.performClick();
        // The first item sends an ACTION_SEND to that package, with the title as the subject and
        // the URL inside the text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("Shop", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(shareUrl));
    }

    @Test
    public void aFailedFetchSaysSo() {
        // A 500 response answers the single request the screen makes.
        vip.enqueue(new MockResponse().setResponseCode(500));
        ErweimaActivity activity = open();
        Waits.until(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, vip.getRequestCount());
        // With no data received, the bottom bar stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.linBottom).getVisibility());
    }
}
