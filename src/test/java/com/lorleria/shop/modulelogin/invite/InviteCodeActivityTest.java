/*
 * Robolectric test of InviteCodeActivity with its API host pointed at a local MockWebServer. The
 * dispatcher answers the avatar image and the inviter lookup, and gives every other request a bind
 * reply whose status comes from bindStatus. The test enters a code and confirms the inviter in
 * EnsureInvitorDialog, then sees a failed bind leave the screen open. It then binds a second code,
 * which finishes the activity with RESULT_OK and starts MainActivity.
 */
package com.lorleria.shop.modulelogin.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.shop.MainActivity;
import com.lorleria.shop.Waits;
import com.lorleria.shop.lib.common.http.HttpConstant;
import com.lorleria.shop.lib.common.preference.Profile;
import com.lorleria.shop.modulelogin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {
    private final MockWebServer api = new MockWebServer();
    /**
     * Set by the test thread and read on the server's dispatch thread, hence volatile; it is the
     * status the next bind reply carries.
     */
    private volatile int bindStatus;

    @Before
    public void setUp() throws Exception {
        // A real PNG from the app's resources gives the avatar response an image that decodes, so
        // the dialog's image view gets a drawable.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/ic_back.png"));
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("/avatar.png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                if (path.contains("met=getUserInfoByInviteCode")) {
                    // The avatar URL points back at this server, so loading it goes through the
                    // /avatar.png branch above.
                    return new MockResponse().setBody("{\"cmd_id\":1,\"status\":200,\"data\":{\"user_name\":\"Li Lei\",\"user_avatar\":\""
                            + api.url("/avatar.png") + "\"}}");
                }
                // Every other path gets this reply, the bind call included.
                return new MockResponse().setBody("{\"cmd_id\":1,\"status\":" + bindStatus + ",\"msg\":\"\"}");
            }
        });
        api.start();
        // Points the app's API calls at this server.
        HttpConstant.INSTANCE.setHostApi(api.url("/").toString());
        // A token and a refresh token are in Profile before the activity is built, so its requests
        // go out with both present.
        Profile.INSTANCE.setToken("token");
        Profile.INSTANCE.setRefreshToken("refresh");
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    @Test
    public void theInviterIsConfirmedThenTheCodeBound() throws Exception {
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        TextView sure = activity.findViewById(R.id.btn_sure);
        // The sure button stays disabled until the code field has text in it.
        assertFalse(sure.isEnabled());
        ((EditText) activity.findViewById(R.id.et_invite_code)).setText("AB12");
        assertTrue(sure.isEnabled());

        sure.performClick();
        // A dialog is showing right after the click, before the lookup answers; the confirm dialog
        // becomes the latest one once the reply arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof EnsureInvitorDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        String info = ((TextView) confirm.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(info, info.contains("Li Lei") && info.contains("AB12"));
        Waits.until(() -> ((ImageView) confirm.findViewById(R.id.iv_avatar)).getDrawable() != null);
        // The first recorded request is the lookup, and its query carries the entered code.
        assertTrue(api.takeRequest().getPath().contains("invite_code=AB12"));

        // 250 is not 200, so this bind fails: the dialog closes and the activity stays open.
        bindStatus = 250;
        confirm.findViewById(R.id.btn_sure).performClick();
        Waits.until(() -> !confirm.isShowing());
        assertFalse(activity.isFinishing());

        Thread.sleep(600); // the sure button takes one click per 500 ms
        ((EditText) activity.findViewById(R.id.et_invite_code)).setText("QWE789");
        sure.performClick();
        // The second lookup opens a new dialog, so the wait leaves out the first one.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof EnsureInvitorDialog && ShadowDialog.getLatestDialog() != confirm);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) second.findViewById(R.id.tv_info)).getText().toString().contains("QWE789"));
        Waits.until(() -> ((ImageView) second.findViewById(R.id.iv_avatar)).getDrawable() != null);
        bindStatus = 200;
        second.findViewById(R.id.btn_sure).performClick();
        Waits.until(activity::isFinishing);
        assertFalse(second.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<String> binds = new ArrayList<>();
        // Requests are taken until both bind bodies are found, skipping the lookups and avatar
        // fetches in between.
        while (binds.size() < 2) {
            RecordedRequest request = api.takeRequest(5, TimeUnit.SECONDS);
            if (request.getPath().contains("met=bind")) {
                binds.add(request.getBody().readUtf8());
            }
        }
        // The bodies are form-encoded and arrive in the order of the clicks.
        assertEquals(List.of("invite_code=AB12", "invite_code=QWE789"), binds);

        // A fresh activity shows that the back button simply finishes the screen.
        InviteCodeActivity other = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        other.findViewById(R.id.btn_back).performClick();
        assertTrue(other.isFinishing());
    }
}
