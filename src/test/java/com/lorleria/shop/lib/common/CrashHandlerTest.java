/*
 * Crashes a thread with a three-level cause chain and checks what CrashHandler, set as the default
 * handler, produces: exactly one crash file in DirUtil's crash directory, containing build and
 * device fields and every cause, then exit status 0 and the exit toast.
 */
package com.lorleria.shop.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.lorleria.shop.ExitTrap;
import com.lorleria.shop.Waits;
import com.lorleria.shop.lib.common.utils.DirUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void anUncaughtExceptionWritesTheCrashFileWithDeviceInfoAndTheCauseChainThenExits() throws Exception {
        File dir = new File(DirUtil.Companion.getInstance().getCrashDirPath());
        Thread crashing = new Thread(() -> {
            // Nesting three exceptions makes the log contain one "Caused by" line each for the
            // middle and inner exceptions.
            throw new IllegalStateException("outer", new IllegalArgumentException("middle", new IOException("inner")));
        });
        // The app made CrashHandler the default handler; after writing the file it waits 3 s, then exits.
        try (ExitTrap exit = new ExitTrap()) {
            crashing.start();
            // Waiting up to 10 s leaves room for the handler's 3 s pause before it exits.
            crashing.join(10_000);
            assertEquals(Integer.valueOf(0), exit.status);
        }

        File[] files = dir.listFiles();
        // Only one file may exist, so the crash directory has to be empty when this test starts.
        assertEquals(1, files.length);
        // The name is "crash-" followed by a four-digit field, five dash-separated two-digit
        // fields, and "-log.txt".
        assertTrue(files[0].getName().matches("crash-\\d{4}(-\\d\\d){5}-log\\.txt"));
        String log = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(log.contains("VERSION_NAME=" + BuildConfig.VERSION_NAME + "\n"));
        assertTrue(log.contains("MODEL=" + Build.MODEL + "\n"));
        assertTrue(log.contains("java.lang.IllegalStateException: outer"));
        assertTrue(log.contains("Caused by: java.lang.IllegalArgumentException: middle"));
        assertTrue(log.contains("Caused by: java.io.IOException: inner"));
        String toast = RuntimeEnvironment.getApplication().getString(R.string.exception_exit);
        // The toast appears through the main looper, so Waits.until idles and polls until it
        // shows.
        Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
