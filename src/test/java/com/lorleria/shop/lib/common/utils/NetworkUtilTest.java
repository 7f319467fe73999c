/*
 * Checks that NetworkUtil reports its unknown-type text when the connectivity service has no
 * active network.
 */
package com.lorleria.shop.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    @Test
    public void withNoActiveNetworkTheTypeIsUnknown() {
        Context app = RuntimeEnvironment.getApplication();
        // The active network info is cleared through the Robolectric shadow before asking, so the
        // no-network case is what gets tested.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("未知", NetworkUtil.INSTANCE.getNetworkTypeStr());
    }
}
