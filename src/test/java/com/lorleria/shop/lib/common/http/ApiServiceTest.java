/*
 * Tests ApiService end to end, with two MockWebServers standing in for the API and VIP hosts,
 * which setUp installs in HttpConstant. Every call reports through one ResponseListener that
 * appends either the delivered data or the failure response to results. A test therefore waits on
 * the size of results and then inspects the new entry. The tests cover login storing and clearing
 * the user in Profile, the offline path that sends nothing and shows a toast, and which host and
 * method each call uses and which entity it parses.
 */
package com.lorleria.shop.lib.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lorleria.shop.Waits;
import com.lorleria.shop.lib.common.R;
import com.lorleria.shop.lib.common.model.HttpResponse;
import com.lorleria.shop.lib.common.model.entity.ErweimaEntity;
import com.lorleria.shop.lib.common.model.entity.UpgradeEntity;
import com.lorleria.shop.lib.common.model.entity.UserEntity;
import com.lorleria.shop.lib.common.model.entity.XieYiEntity;
import com.lorleria.shop.lib.common.preference.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private final MockWebServer api = new MockWebServer();
    private final MockWebServer vip = new MockWebServer();
    private final List<Object> results = new ArrayList<>();

    /**
     * Shared by every call: success data and failure responses land in results in arrival order,
     * and an entry's type shows which callback ran.
     */
    private final ApiService.ResponseListener<Object> listener = new ApiService.ResponseListener<Object>() {
        @Override
        public void onSuccess(Object data) {
            results.add(data);
        }

        @Override
        public void onFailure(HttpResponse<?> failureResponse) {
            results.add(failureResponse);
        }
    };

    @Before
    public void setUp() throws Exception {
        api.start();
        // Hosts are set before any call so that ApiService sends its requests to these servers.
        HttpConstant.INSTANCE.setHostApi(api.url("/").toString());
        vip.start();
        HttpConstant.INSTANCE.setHostVIP(vip.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
        vip.shutdown();
    }

    @Test
    public void loginStoresTheUserAndAFailedLoginClearsIt() throws Exception {
        // Status 200 envelope whose token, refresh_token, us and ks must end up in Profile as
        // token, refresh token, H5 id and H5 key.
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":200,\"data\":{\"token\":\"t1\",\"refresh_token\":\"r1\",\"us\":\"id1\",\"ks\":\"key1\"}}"));
        ApiService.Companion.getInstance().login("13800000000", "123456", listener);
        Waits.until(() -> results.size() == 1);

        RecordedRequest request = api.takeRequest();
        assertTrue(request.getPath().contains("met=registerOrLogin"));
        // Login goes out as a form body with the phone first and the code second.
        assertEquals("user_phone=13800000000&phone_code=123456", request.getBody().readUtf8());
        assertEquals("t1", ((UserEntity) results.get(0)).getToken());
        assertEquals("t1", Profile.INSTANCE.getToken());
        assertEquals("r1", Profile.INSTANCE.getRefreshToken());
        assertEquals("key1", Profile.INSTANCE.getH5Key());
        assertEquals("id1", Profile.INSTANCE.getH5Id());

        // Status 250 is a failure: the listener gets the whole HttpResponse, and the stored token
        // is cleared to an empty string.
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":250,\"msg\":\"bad code\"}"));
        ApiService.Companion.getInstance().login("13800000000", "000000", listener);
        Waits.until(() -> results.size() == 2);
        assertEquals("bad code", ((HttpResponse<?>) results.get(1)).getMsg());
        assertEquals("", Profile.INSTANCE.getToken());
    }

    @Test
    public void withoutNetworkTheListenerGetsNullAndTheUserTheToastAndNothingIsSent() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the listener receives null, the connection-error toast is shown
        // and no request is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ApiService.Companion.getInstance().obtainVerifyCode("13800000000", listener);
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertEquals(app.getString(R.string.http_internet_exception_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(0, api.getRequestCount());
    }

    @Test
    public void eachCallGoesToItsHostAndDeliversItsEntity() throws Exception {
        // Stores tokens first so that calls which require a logged-in user are sent.
        Profile.INSTANCE.setToken("t1");
        Profile.INSTANCE.setRefreshToken("r1");
        // The first two calls must reach the VIP host and the rest the API host, since each
        // response is enqueued on, and the request taken from, the given server only.
        assertEquals("q", ((ErweimaEntity) deliver(vip, "{\"qrCode\":\"q\"}", "shareWap", s -> s.getErweima(listener))).getQrCode());
        assertEquals("2.0", ((UpgradeEntity) deliver(vip, "{\"mobile_android_version\":\"2.0\"}", "appVersion",
                s -> s.getUpgradeInfo(listener))).getMobile_android_version());
        assertEquals("v", ((XieYiEntity) deliver(api, "{\"config_value\":\"v\"}", "userAgreement",
                s -> s.getXieyiInfo("1", "k", listener))).getConfig_value());
        assertEquals("n", ((UserEntity) deliver(api, "{\"user_name\":\"n\"}", "getUserInfoByInviteCode",
                s -> s.getUserInfoByInviteCoge("c1", listener))).getUserName());
        // Plain string data comes back as the String itself.
        assertEquals("sent", deliver(api, "\"sent\"", "getMobileCode", s -> s.obtainVerifyCode("13800000000", listener)));
        assertEquals("bound", deliver(api, "\"bound\"", "bind", s -> s.bindInviteCode("c1", listener)));
    }

    /** Serves one status-200 response with this data on the server, makes the call, checks its method and returns what the listener got. */
    private Object deliver(MockWebServer server, String data, String met, Consumer<ApiService> call) throws Exception {
        // Wraps the data in an envelope, e.g. data "\"sent\"" gives
        // {"cmd_id":1,"status":200,"data":"sent"}.
        server.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":200,\"data\":" + data + "}"));
        // Counting results before the call keeps the wait and the returned entry tied to this call
        // only.
        int before = results.size();
        call.accept(ApiService.Companion.getInstance());
        Waits.until(() -> results.size() == before + 1);
        // The trailing & stops a method name from matching a longer one that begins with it, e.g.
        // bind matching bindXxx.
        assertTrue(server.takeRequest().getPath().contains("met=" + met + "&"));
        return results.get(before);
    }
}
