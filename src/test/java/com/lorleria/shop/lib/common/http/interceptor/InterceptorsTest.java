/*
 * Builds the Retrofit client from RetrofitHelper with the API host on a MockWebServer and runs
 * IApi calls through it. setUp stores tokens t1 and r1 in Profile, so each test starts logged in
 * unless it clears them. Covered are: a missing token fails before sending, status 2250 triggers a
 * refresh and a single retry, other failures become ReloginException, and non-JSON errors pass
 * through as HttpException. A form post keeps each header once and encodes its values once, and
 * the server time is read from response headers.
 */
package com.lorleria.shop.lib.common.http.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorleria.shop.lib.common.http.HttpConstant;
import com.lorleria.shop.lib.common.http.ReloginException;
import com.lorleria.shop.lib.common.http.api.IApi;
import com.lorleria.shop.lib.common.http.retrofit.RetrofitHelper;
import com.lorleria.shop.lib.common.preference.Profile;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** TokenInterceptor and HttpInterceptor, in the client every ApiService call goes through. */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {
    /**
     * Status 200 envelope with data "done", served wherever a test needs only a successful call.
     */
    private static final String OK = "{\"cmd_id\":1,\"status\":200,\"data\":\"done\"}";
    private final MockWebServer api = new MockWebServer();
    private IApi service;

    @Before
    public void setUp() throws Exception {
        api.start();
        HttpConstant.INSTANCE.setHostApi(api.url("/").toString());
        // Created after the host is set, so the Retrofit base URL points at this test's server.
        service = RetrofitHelper.INSTANCE.createRetrofit().create(IApi.class);
        Profile.INSTANCE.setToken("t1");
        Profile.INSTANCE.setRefreshToken("r1");
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    @Test
    public void aCallNeedingATokenFailsWithReloginWithoutOneAndSendsNothing() {
        Profile.INSTANCE.setToken("");
        // With an empty token the call fails with ReloginException before any request goes out.
        service.bindInviteCode("c1").test().assertError(ReloginException.class);
        assertEquals(0, api.getRequestCount());
    }

    @Test
    public void tokenHeadersGoOutAndStatus2250RefreshesTheTokenAndRetriesOnce() throws Exception {
        // Three responses in order: 2250 for the original call, the checkStatus reply carrying new
        // tokens, then the retried call's result.
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":2250}"));
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":200,\"data\":{\"token\":\"t2\",\"refresh_token\":\"r2\"}}"));
        api.enqueue(new MockResponse().setBody(OK));
        service.bindInviteCode("c1").test().assertValue(response -> "done".equals(response.getData()));

        RecordedRequest first = api.takeRequest();
        // The first request carries the current token and the app headers; system version and
        // device id depend on the environment, so only their presence is checked.
        assertEquals("t1", first.getHeader("token"));
        assertEquals("android", first.getHeader("X-App-Type"));
        assertEquals("1.0.0", first.getHeader("X-Version"));
        assertNotNull(first.getHeader("X-SystemVersion"));
        assertNotNull(first.getHeader("X-DeviceId"));
        // The refresh call sends both the old token and the refresh token, and its reply replaces
        // both in Profile.
        RecordedRequest check = api.takeRequest();
        assertTrue(check.getPath().contains("met=checkStatus&"));
        assertEquals("t1", check.getHeader("token"));
        assertEquals("r1", check.getHeader("refresh-token"));
        assertEquals("t2", Profile.INSTANCE.getToken());
        assertEquals("r2", Profile.INSTANCE.getRefreshToken());
        // The retry carries the new token t2 and the app headers again; a total of three requests
        // means it was retried exactly once.
        RecordedRequest retry = api.takeRequest();
        assertTrue(retry.getPath().contains("met=bind&"));
        assertEquals("t2", retry.getHeader("token"));
        assertEquals("1.0.0", retry.getHeader("X-Version"));
        assertEquals(3, api.getRequestCount());
    }

    @Test
    public void anUnknownStatusAnEmptyBodyOrAFailedRefreshFailWithRelogin() {
        // Status 300 is neither success nor 2250, so it fails at once.
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":300}"));
        service.bindInviteCode("c1").test().assertError(ReloginException.class);
        // An empty body also ends in ReloginException.
        api.enqueue(new MockResponse());
        service.bindInviteCode("c1").test().assertError(ReloginException.class);
        // 2250 followed by a failed refresh (status 250) ends in ReloginException with no retry;
        // one request each for the first two cases plus two here makes 4.
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":2250}"));
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":250}"));
        service.bindInviteCode("c1").test().assertError(ReloginException.class);
        assertEquals(4, api.getRequestCount());
    }

    @Test
    public void aResponseThatIsNotJsonReachesTheCaller() {
        // A non-JSON 404 is not turned into ReloginException: Retrofit's HttpException carrying
        // code 404 reaches the subscriber.
        api.enqueue(new MockResponse().setResponseCode(404).setBody("<html>Not Found</html>"));
        service.bindInviteCode("c1").test().assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 404);
    }

    @Test
    public void aFormPostGoesOutWithEachHeaderOnceAndItsValuesEncodedOnce() throws Exception {
        // HttpInterceptor alone on a plain OkHttp client, to check how it rebuilds the request.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HttpInterceptor()).build();
        api.enqueue(new MockResponse().setBody(OK));
        client.newCall(new Request.Builder().url(api.url("/")).header("X-A", "1")
                .post(new FormBody.Builder().add("q", "a b&中").build()).build()).execute().close();
        RecordedRequest sent = api.takeRequest();
        assertEquals(List.of("1"), sent.getHeaders().values("X-A"));
        assertEquals("q=a%20b%26%E4%B8%AD", sent.getBody().readUtf8());
    }

    @Test
    public void theServerTimeComesFromQianRespServiceTimeElseSysTimeOrFromSystime() {
        // A non-zero serviceTime in qian_resp is used (5); a zero serviceTime falls back to
        // sysTime (6); without qian_resp the systime header is used (7).
        api.enqueue(new MockResponse().setBody(OK).addHeader("qian_resp", "{\"serviceTime\":5,\"sysTime\":6}"));
        api.enqueue(new MockResponse().setBody(OK).addHeader("qian_resp", "{\"serviceTime\":0,\"sysTime\":6}"));
        api.enqueue(new MockResponse().setBody(OK).addHeader("systime", "7"));
        for (long expected : new long[]{5, 6, 7}) {
            // Each call must complete with one value before Profile's system time is read.
            service.getMobileCode("13800000000", "86").test().assertValueCount(1);
            assertEquals(expected, Profile.INSTANCE.getSystemTime());
        }
    }
}
