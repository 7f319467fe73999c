/*
 * Checks that an Observable from a service obtained through RepositoryManager sends nothing when
 * created and one request for each subscription, with a MockWebServer set as the API host.
 */
package com.lorleria.shop.lib.common.framework.repository;

import static org.junit.Assert.assertEquals;

import com.lorleria.shop.lib.common.http.HttpConstant;
import com.lorleria.shop.lib.common.http.api.IApi;
import com.lorleria.shop.lib.common.model.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RepositoryManagerTest {
    @Test
    public void anObservableMethodCallsRetrofitOnEachSubscriptionOnly() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            HttpConstant.INSTANCE.setHostApi(server.url("/").toString());
            IApi service = RepositoryManager.Companion.getInstance().obtainRetrofitService(IApi.class);
            Observable<HttpResponse<Object>> call = service.getMobileCode("13800000000", "86");
            // Building the Observable alone sends no request.
            assertEquals(0, server.getRequestCount());

            // Subscribing twice to the same Observable gives request counts 1 then 2, so each
            // test() subscription sends its own request; a response is enqueued for each pass.
            for (int i = 1; i <= 2; i++) {
                server.enqueue(new MockResponse().setBody("{\"cmd_id\":1,\"status\":200,\"data\":\"sent\"}"));
                call.test().assertValue(response -> "sent".equals(response.getData()));
                assertEquals(i, server.getRequestCount());
            }
        }
    }
}
