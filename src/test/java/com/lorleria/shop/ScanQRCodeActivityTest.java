/*
 * Opens the scan screen and fires its preview surface callbacks, which makes it open the camera.
 * Each test then pushes one synthetic NV21 frame through the shadow camera's preview callback. A
 * frame holding a QR code should end the screen with the code's text as the "url" result. A blank
 * frame should only give its buffer back to the camera and keep scanning.
 */
package com.lorleria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {
    private static final String URL = "https://shop.example.com/goods.html?id=42";

    private ScanQRCodeActivity activity;
    /**
     * Read from the activity's private field after the surface exists, since the camera is opened
     * only then.
     */
    private Camera camera;

    /** Opens the screen and lets the device create its preview surface, which opens the camera. */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric creates no real surface, so the test calls each registered callback itself.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        camera = ReflectionHelpers.getField(activity, "camera");
    }

    @Test
    public void frameWithQrCodeReturnsItsUrl() throws Exception {
        shadowOf(camera).invokePreviewCallback(frame(URL));
        // Polls until the decoded result has finished the screen.
        Waits.until(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(URL, shadowOf(activity).getResultIntent().getStringExtra("url"));
        List<Float> points = new ArrayList<>();
        // The Canvas subclass records the circle calls that the viewfinder makes when it draws the
        // result points.
        activity.findViewById(R.id.viewfinder_view).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                points.add(cx);
            }
        });
        assertFalse(points.isEmpty());
    }

    @Test
    public void frameWithoutCodeKeepsScanningAndBackCancels() throws Exception {
        shadowOf(camera).invokePreviewCallback(frame(null));
        // The frame's buffer goes back to the camera for the next frame.
        Waits.until(() -> shadowOf(camera).getAddedCallbackBuffers().size() == 2);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Back finishes the screen with RESULT_CANCELED and no url.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** A white 640x480 NV21 frame (the shadow camera's preview size), holding the QR code of text if given. */
    private static byte[] frame(String text) throws WriterException {
        // NV21 holds a full-size luma plane plus half as many chroma bytes: 640 * 480 = 307200 +
        // 153600 = 460800.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (code.get(x, y)) {
                        // Only the luma plane is written. Offsets of 90 rows and 170 columns
                        // centre the 300-pixel code, since (480 - 300) / 2 = 90 and (640 - 300) /
                        // 2 = 170.
                        nv21[(y + 90) * 640 + x + 170] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
