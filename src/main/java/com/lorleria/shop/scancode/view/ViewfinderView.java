package com.lorleria.shop.scancode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay on the camera preview: darkens all but a centred square frame to aim with, outlines the
 * frame and draws the candidate points the decoder reports.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int POINT_COLOR = 0xC0FFBD21;
    /** Only the latest points are kept, so they show as a short trail. */
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size of the camera frames the points are found in. */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** Called on the decoding thread. */
    public void addPossibleResultPoint(ResultPoint point) {
        // The same lock guards the list in onDraw, which reads it on the UI thread.
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            // Drops the oldest point once there are more than MAX_RESULT_POINTS, so at most 20 are
            // drawn.
            if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
        // postInvalidate rather than invalidate, because this runs off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The aiming square is 5/8 of the shorter side, centred: a 1080 x 1920 view gives side
        // 675, left 202, top 622.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        float density = getResources().getDisplayMetrics().density;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands around the square that do not overlap, so no area gets the translucent mask
        // twice.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(left, top, left + side, top + side, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(POINT_COLOR);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // The preview is shown turned 90 degrees clockwise (ScanQRCodeActivity), so a
                // frame's y runs from right to left across the view and its x from top to bottom.
                float x = (previewHeight - point.getY()) * width / previewHeight;
                // With 1920 x 1080 frames in a 1080 x 1920 view, point (960, 540) is drawn at
                // (540, 960). setPreviewSize must be called before points arrive.
                float y = point.getX() * height / previewWidth;
                canvas.drawCircle(x, y, 3 * density, paint);
            }
        }
    }
}
