/*
 * Checks AppManager's singleton activity stack: the app pushes each created activity onto it,
 * activities can be looked up by tag and finished by exact class, and the double back press exits
 * from a screen that implements IDoubleClickBack. ExitTrap catches the exit call, and the test
 * reads the status it recorded.
 */
package com.lorleria.shop.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import com.lorleria.shop.ExitTrap;
import com.lorleria.shop.lib.common.base.interfaces.IDoubleClickBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * Because Home implements IDoubleClickBack, calling finishActivity() while it is on top shows
     * the exit tip instead of finishing it.
     */
    public static class Home extends Activity implements IDoubleClickBack {
    }

    public static class Page extends Activity {
    }

    /**
     * SubPage extends Page, so it stays open when Page.class is finished, which shows the match is
     * on the exact class.
     */
    public static class SubPage extends Page {
    }

    @Test
    public void theStackFinishesByExactClassAndABackTwiceWithinTwoSecondsExits() {
        AppManager manager = AppManager.INSTANCE;
        // The app adds each created activity to the stack.
        Activity home = Robolectric.buildActivity(Home.class).create().get();
        Activity page = Robolectric.buildActivity(Page.class).create().get();
        Activity subPage = Robolectric.buildActivity(SubPage.class).create().get();
        assertSame(subPage, manager.currentActivity());
        // The tag is the activity's simple class name.
        assertSame(page, manager.getActivityByTag("Page"));

        manager.finishActivity(Page.class);
        assertTrue(page.isFinishing());
        assertFalse(subPage.isFinishing());
        manager.finishActivity();
        assertTrue(subPage.isFinishing());
        assertSame(home, manager.currentActivity());

        // Back on the home screen: the tip, then again after more than 2 s the tip, then within 2 s the exit.
        Looper looper = Looper.getMainLooper();
        String tip = RuntimeEnvironment.getApplication().getString(R.string.app_exit_tip);
        // Each round first idles an hour, so the previous press has expired. Both presses
        // therefore only show the tip.
        for (int press = 0; press < 2; press++) {
            shadowOf(looper).idleFor(Duration.ofHours(1));
            ShadowToast.reset();
            manager.finishActivity();
            shadowOf(looper).idle();
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
        }
        // 1900 ms is inside the 2 s window, so this third press exits. The exit surfaces as a
        // SecurityException, the status is 0, the process is killed, and home is never finished.
        shadowOf(looper).idleFor(Duration.ofMillis(1900));
        try (ExitTrap exit = new ExitTrap()) {
            assertThrows(SecurityException.class, manager::finishActivity);
            assertEquals(Integer.valueOf(0), exit.status);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(home.isFinishing());
        // Finishes home explicitly so that it does not remain on the singleton stack for later
        // tests.
        manager.finishActivity(home);
    }
}
