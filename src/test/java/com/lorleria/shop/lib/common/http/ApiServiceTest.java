package com.lorleria.shop.lib.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorleria.shop.Waits;
import com.lorleria.shop.lib.common.model.HttpResponse;
import com.lorleria.shop.lib.common.model.entity.UserEntity;
import com.lorleria.shop.lib.common.preference.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private final MockWebServer api = new MockWebServer();
    private final List<Object> results = new ArrayList<>();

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
        HttpConstant.INSTANCE.setHostApi(api.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    @Test
    public void loginStoresTheUserAndAFailedLoginClearsIt() throws Exception {
        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":200,\"data\":{\"token\":\"t1\",\"refresh_token\":\"r1\",\"us\":\"id1\",\"ks\":\"key1\"}}"));
        ApiService.Companion.getInstance().login("13800000000", "123456", listener);
        Waits.until(() -> results.size() == 1);

        RecordedRequest request = api.takeRequest();
        assertTrue(request.getPath().contains("met=registerOrLogin"));
        assertEquals("user_phone=13800000000&phone_code=123456", request.getBody().readUtf8());
        assertEquals("t1", ((UserEntity) results.get(0)).getToken());
        assertEquals("t1", Profile.INSTANCE.getToken());
        assertEquals("r1", Profile.INSTANCE.getRefreshToken());
        assertEquals("key1", Profile.INSTANCE.getH5Key());
        assertEquals("id1", Profile.INSTANCE.getH5Id());

        api.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":250,\"msg\":\"bad code\"}"));
        ApiService.Companion.getInstance().login("13800000000", "000000", listener);
        Waits.until(() -> results.size() == 2);
        assertEquals("bad code", ((HttpResponse<?>) results.get(1)).getMsg());
        assertEquals("", Profile.INSTANCE.getToken());
    }
}
