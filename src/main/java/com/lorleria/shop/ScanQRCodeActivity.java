package com.lorleria.shop;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorleria.shop.scancode.QRCodeDecoder;
import com.lorleria.shop.scancode.view.ViewfinderResultPointCallback;
import com.lorleria.shop.scancode.view.ViewfinderView;

import java.util.List;

/**
 * Scans a QR code with the back camera and hands its text back to the caller in the "url" extra
 * (RESULT_OK). Back leaves with RESULT_CANCELED.
 */
public class ScanQRCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ViewfinderView viewfinderView;
    private QRCodeDecoder decoder;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        viewfinderView = findViewById(R.id.viewfinder_view);
        decoder = new QRCodeDecoder(new ViewfinderResultPointCallback(viewfinderView));
        // Decoding runs on its own thread, so the main thread and the preview are never held up by
        // it.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceView previewView = findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Decodes that are queued but not yet started are dropped.
        decodeThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // No back camera (open returns null), or it is busy or not allowed
            closeCamera();
            finish();
            return;
        }
        // The screen stays in portrait (manifest) and back cameras are mounted in landscape
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // The parameters are only written back when the focus mode was actually changed.
            camera.setParameters(parameters);
        }
        // This is the camera's current preview size, because nothing here sets another one.
        Camera.Size size = parameters.getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        viewfinderView.setPreviewSize(previewWidth, previewHeight);
        camera.setPreviewCallbackWithBuffer(this);
        // One buffer for one NV21 frame (12 bits a pixel): the camera fills it, and it is handed
        // back for the next frame only when this one held no code.
        camera.addCallbackBuffer(new byte[previewWidth * previewHeight * 3 / 2]);
        // The preview starts only after the buffer is added, so the first frame has a buffer to be
        // written into.
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // camera is set to null here, so onDecoded stops handing buffers back after this.
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera source) {
        // The sizes are read on this thread and captured, so the decode thread never reads the
        // fields.
        int width = previewWidth;
        int height = previewHeight;
        // With a single buffer, at most one frame is decoded at a time. The camera skips frames
        // while that buffer is out.
        decodeHandler.post(() -> {
            String text = decoder.decode(data, width, height);
            // The result goes back to the main thread, where the camera and the activity are used.
            mainHandler.post(() -> onDecoded(text, data));
        });
    }

    private void onDecoded(String text, byte[] frame) {
        if (text != null) {
            // The caller reads the scanned text from the "url" extra.
            setResult(RESULT_OK, new Intent().putExtra("url", text));
            finish();
        } else if (camera != null) {
            camera.addCallbackBuffer(frame);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
