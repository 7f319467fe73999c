/*
 * Checks that EventBus delivers a posted event only to a receiver registered for its class, and on
 * the main thread even when it was posted from another thread.
 */
package com.lorleria.shop.lib.common.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.lorleria.shop.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    @Test
    public void registerReceivesPostsOfItsTypeOnTheMainThread() throws Exception {
        List<String> received = new ArrayList<>();
        Thread[] on = new Thread[1];
        Disposable registration = EventBus.INSTANCE.register(String.class, event -> {
            received.add(event);
            on[0] = Thread.currentThread();
            return Unit.INSTANCE;
        });
        Thread poster = new Thread(() -> {
            // The Integer posted first must be skipped by the String receiver, so received ends up
            // holding only "paid".
            EventBus.INSTANCE.post(1);
            EventBus.INSTANCE.post("paid");
        });
        poster.start();
        // Joining ensures both posts have been made before the wait and the checks begin.
        poster.join();
        Waits.until(() -> !received.isEmpty());
        assertEquals(Arrays.asList("paid"), received);
        assertSame(Looper.getMainLooper().getThread(), on[0]);
        // Disposing stops this receiver from getting later String posts.
        registration.dispose();
    }
}
