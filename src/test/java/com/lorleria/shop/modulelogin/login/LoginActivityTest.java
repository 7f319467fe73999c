/*
 * Robolectric test of LoginActivity, opened through RouterPath.gotoLogin, with its API host
 * pointed at a local MockWebServer. open checks the route's target and enter animation; login
 * fills in the phone and code and clicks; answerLogin queues one login reply with a given status
 * and bound-invite flag. The test covers input checks, the code request and its countdown, and a
 * failed login that clears the token. It also covers a login that stores the new token and starts
 * InviteCodeActivity for a result, and a user with a bound code who goes straight to MainActivity.
 */
package com.lorleria.shop.modulelogin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.shop.MainActivity;
import com.lorleria.shop.Waits;
import com.lorleria.shop.lib.common.constant.RouterPath;
import com.lorleria.shop.lib.common.http.HttpConstant;
import com.lorleria.shop.lib.common.preference.Profile;
import com.lorleria.shop.modulelogin.R;
import com.lorleria.shop.modulelogin.invite.InviteCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Passes the phone check that the five-digit "12345" fails.
     */
    private static final String PHONE = "13800000000";
    private final MockWebServer api = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        api.start();
        HttpConstant.INSTANCE.setHostApi(api.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    /** Opens the screen as the web shop's logout does, through its route. */
    private LoginActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterPath.INSTANCE.gotoLogin(host);
        // The intent the host started is reused to build the screen, so it gets the route's
        // extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Robolectric logs every start in its for-result list as well: drop this one, the test waits for the next
        shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The route sets slide_in_right as the enter transition.
        assertEquals(R.anim.slide_in_right, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void login(LoginActivity activity, String phone, String code) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_verify_code)).setText(code);
        activity.findViewById(R.id.btn_login).performClick();
        // Idling the main looper runs the work the click posted, so its toast or request has
        // started before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerLogin(int status, int boundInviteCode) {
        // Replies are served in queue order, one per login request; is_bind_invite_code takes the
        // flag passed in, and the token pair is t1 and r1.
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":" + status + ",\"data\":{\"token\":\"t1\",\"refresh_token\":\"r1\","
                + "\"is_bind_invite_code\":" + boundInviteCode + "}}"));
    }

    @Test
    public void aPhoneAndCodeLogTheUserIn() throws Exception {
        LoginActivity activity = open();
        TextView getCode = activity.findViewById(R.id.btn_get_code);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("12345");
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // An invalid number leaves the button enabled, so no countdown has started.
        assertTrue(getCode.isEnabled());
        login(activity, PHONE, "12");
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        // Neither of the rejected inputs reached the server.
        assertEquals(0, api.getRequestCount());

        Thread.sleep(1100); // the get-code button takes one click a second
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":200}"));
        getCode.performClick();
        RecordedRequest sent = api.takeRequest();
        assertTrue(sent.getPath().contains("met=getMobileCode"));
        // The form-encoded body carries the phone with area code 86.
        assertEquals("mobile=" + PHONE + "&area_code=86", sent.getBody().readUtf8());
        assertFalse(getCode.isEnabled());
        // The countdown starts at 60 and keeps the button disabled.
        assertEquals("60秒", getCode.getText().toString());

        // A token set before the failed login shows that the failure clears it.
        Profile.INSTANCE.setToken("old");
        answerLogin(250, 0);
        login(activity, PHONE, "123456");
        assertEquals("user_phone=" + PHONE + "&phone_code=123456", api.takeRequest().getBody().readUtf8());
        // With status 250 the stored token is emptied and the screen stays open.
        Waits.until(() -> Profile.INSTANCE.getToken().isEmpty());
        assertFalse(activity.isFinishing());

        Thread.sleep(600); // the login button takes one click per 500 ms
        answerLogin(200, 0);
        login(activity, PHONE, "123456");
        // With is_bind_invite_code 0, the screen starts InviteCodeActivity for a result instead of
        // finishing.
        Waits.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("t1", Profile.INSTANCE.getToken());
        Intent invite = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InviteCodeActivity.class.getName(), invite.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // A RESULT_OK from the invite screen makes the login screen finish and start MainActivity.
        shadowOf(activity).receiveResult(invite, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LoginActivity bound = open();
        answerLogin(200, 1);
        login(bound, PHONE, "654321");
        // a user with a bound code goes straight to the main route
        Waits.until(bound::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(bound).getNextStartedActivity().getComponent().getClassName());
    }
}
