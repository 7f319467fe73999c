/*
 * Drives the Downloader singleton against a local MockWebServer under Robolectric and records each
 * callback as a string in events, so a test can compare the whole sequence at once. download
 * builds the URL from the server and a file name, and saves into an apk folder under the app's
 * files directory. findFile asks about the same URL and waits for its answer in found. One test
 * checks that a served body ends up in that file and is then found; the other checks that a 404
 * leaves no file and finds nothing.
 */
package com.lorleria.shop.lib.common.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lorleria.shop.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Target folder for every download; the tests build expected paths from it and the same name
     * passed to download.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk");
    private final List<String> events = new ArrayList<>();
    /**
     * One-slot array so the findFile lambda can store its result; it stays null when nothing is
     * found, which the 404 test relies on.
     */
    private final File[] found = new File[1];
    /**
     * Set by the findFile callback and polled by findFile, so a null answer can be told apart from
     * no answer yet.
     */
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aDownloadGivesProgressThenSuccessAndFindFileFindsTheFile() throws Exception {
        server.enqueue(new MockResponse().setBody("apk bytes"));
        download("a.apk");
        Waits.until(() -> events.contains("success"));
        // The body "apk bytes" is 9 bytes, so exactly one progress report of 9/9 must come before
        // success, with no failure.
        assertEquals(Arrays.asList("progress 9/9", "success"), events);
        File file = new File(dir, "a.apk");
        assertEquals("apk bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        findFile("a.apk");
        assertEquals(file, found[0]);
    }

    @Test
    public void a404GivesFailureAndNoFile() {
        server.enqueue(new MockResponse().setResponseCode(404));
        download("b.apk");
        // Waits for any event rather than a specific one, so a stray success or progress would
        // also show up in the next assertion.
        Waits.until(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failure"), events);
        assertFalse(new File(dir, "b.apk").exists());
        findFile("b.apk");
        assertNull(found[0]);
    }

    private void download(String name) {
        // Arguments are the server URL, target folder and file name, then the success, failure and
        // progress callbacks; each lambda returns Unit because the callbacks are Kotlin function
        // types.
        Downloader.INSTANCE.download(server.url("/" + name).toString(), dir.getPath(), name,
                () -> add("success"), () -> add("failure"), (done, total) -> add("progress " + done + "/" + total));
    }

    private Unit add(String event) {
        events.add(event);
        return Unit.INSTANCE;
    }

    private void findFile(String name) {
        Downloader.INSTANCE.findFile(server.url("/" + name).toString(), file -> {
            found[0] = file;
            answered = true;
            return Unit.INSTANCE;
        });
        Waits.until(() -> answered);
    }
}
