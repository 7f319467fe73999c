/*
 * Exercises ImageLoader under Robolectric against a MockWebServer and the app's files directory.
 * It covers loading drawables, resource ids, files and URLs into an ImageView, ignoring null or
 * missing sources, rejecting unknown ones, playing a GIF, and downloading into Glide's disk cache.
 * Each test marks the view with a known ColorDrawable first, and shown waits until that drawable
 * is replaced, unwrapping a cross-fade if there is one. Glide is torn down before and after each
 * test so its singleton and cache do not carry over between tests.
 */
package com.lorleria.shop.lib.common.framework.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lorleria.shop.Waits;
import com.lorleria.shop.lib.common.R;
import com.lorleria.shop.lib.common.preference.DownloadPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Sentinel put in the view before a load; shown treats any other non-null drawable as the
     * loader's result.
     */
    private final Drawable before = new ColorDrawable();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageView view = new ImageView(context);

    @Before
    public void setUp() throws Exception {
        Glide.tearDown();
        server.start();
        // Gives the view a 16x16 size so Glide has a target size to load for.
        view.layout(0, 0, 16, 16);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Glide.tearDown();
    }

    /**
     * Raw bytes of the ic_back resource, used both as file contents and as the served HTTP body.
     */
    private byte[] png() throws Exception {
        try (InputStream in = context.getResources().openRawResource(R.drawable.ic_back)) {
            return new Buffer().readFrom(in).readByteArray();
        }
    }

    /**
     * Writes the bytes to a file of that name in the files directory, replacing any earlier one,
     * and returns the file.
     */
    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Waits until the view shows what the loader put there (the last layer of a cross-fade). */
    private Drawable shown() {
        Waits.until(() -> view.getDrawable() != null && view.getDrawable() != before);
        Drawable shown = view.getDrawable();
        // In a TransitionDrawable, layer 1 is the newly loaded image and layer 0 is what was shown
        // before.
        return shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown;
    }

    @Test
    public void loadImageShowsADrawableAResourceAFileAndAUrlThroughTheOkHttpLoader() throws Exception {
        // Checks that the generated GlideApp entry point returns the custom GlideRequests type.
        assertTrue(GlideApp.with(context) instanceof GlideRequests);
        // Four source kinds in turn: a Drawable, a resource id, a File and a URL string; only the
        // URL reaches the server, so one response is enqueued.
        Object[] sources = {context.getDrawable(R.drawable.ic_back), R.drawable.ic_back, file("a.png", png()),
                server.url("/a.png").toString()};
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        for (Object source : sources) {
            // Resetting to the sentinel before each load makes shown wait for this load's result
            // and not the previous one.
            view.setImageDrawable(before);
            ImageLoader.INSTANCE.loadImage(source, view);
            // The source's text labels the assertion if it fails.
            assertTrue(source.toString(), shown() instanceof BitmapDrawable);
        }
        // A User-Agent starting with okhttp/ shows that the URL load went through an OkHttp
        // client.
        assertTrue(server.takeRequest().getHeader("User-Agent").startsWith("okhttp/"));
    }

    @Test
    public void loadImageLeavesTheViewForNoImageAndRejectsWhatItCannotLoad() {
        view.setImageDrawable(before);
        ImageLoader.INSTANCE.loadImage(null, view);
        ImageLoader.INSTANCE.loadImage(new File(context.getFilesDir(), "missing.png"), view);
        // Waits with an already-true condition before checking that neither the null nor the
        // missing-file load replaced the sentinel.
        Waits.until(() -> true);
        assertSame(before, view.getDrawable());

        // An unsupported source type and a zero resource id are rejected at the call itself with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ImageLoader.INSTANCE.loadImage(new Object(), view));
        assertThrows(IllegalArgumentException.class, () -> ImageLoader.INSTANCE.placeHolder(0));
        assertThrows(IllegalArgumentException.class, () -> ImageLoader.INSTANCE.error(0));
    }

    @Test
    public void loadGifPlaysAGif() throws Exception {
        // Two 1x1 frames, red then blue, looping for ever.
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xFF, 0, 0, 0, 0, (byte) 0xFF,
                0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0,
                0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
                0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0, 0x3B};
        // The GIF is loaded from a file; shown returns the GifDrawable, taken from the
        // cross-fade's second layer if it is wrapped.
        ImageLoader.INSTANCE.loadGif(file("a.gif", gif), view);
        GifDrawable shown = (GifDrawable) shown();
        // on a screen the window shows the view's drawable (Robolectric's test window stays hidden)
        view.getDrawable().setVisible(true, false);
        assertEquals(2, shown.getFrameCount());
        // isRunning is checked only after the drawable was made visible above.
        assertTrue(shown.isRunning());
    }

    @Test
    public void downloadSavesTheImageInGlidesFolderAndRecordsItOrReportsFailure() throws Exception {
        // Responses are served in order: the image for the first download, the 404 for the second.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        server.enqueue(new MockResponse().setResponseCode(404));
        List<String> results = new ArrayList<>();
        IImageLoader.DownloadCallback callback = new IImageLoader.DownloadCallback() {
            @Override
            public void downloadSuccess(String path) {
                results.add(path);
            }

            @Override
            public void downloadFailure() {
                // Records the thread too: a failure reported off the main thread adds "off main"
                // and fails the last assertion.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? "failure" : "off main");
            }
        };
        String url = server.url("/b.png").toString();
        ImageLoader.INSTANCE.download(url, callback);
        Waits.until(() -> results.size() == 1);
        // The success callback gives the saved file's path; its length must equal the served
        // bytes, so the whole image was written.
        File saved = new File(results.get(0));
        assertEquals(png().length, saved.length());
        // CustomGlideModule's disk cache (DirUtil's glide folder), not Glide's default folder
        assertEquals("glide", saved.getParentFile().getName());
        // A successful download also records URL to local path in DownloadPreference.
        assertEquals(saved.getPath(), DownloadPreference.INSTANCE.getLocalPath(url));

        ImageLoader.INSTANCE.download(server.url("/c.png").toString(), callback);
        Waits.until(() -> results.size() == 2);
        assertEquals("failure", results.get(1));
    }
}
