package com.lorleria.shop.scancode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Finds a QR code in a camera preview frame (NV21) and reports each candidate point on the way.
 */
public final class QRCodeDecoder {

    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public QRCodeDecoder(ResultPointCallback resultPointCallback) {
        // The reader calls this back with each candidate point during decode(), on the thread that
        // called decode().
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    /** Returns the code's text, or null when the frame holds no readable QR code. */
    public String decode(byte[] nv21, int width, int height) {
        // NV21 starts with the full-size luminance plane, which is all ZXing reads.
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // Any ReaderException (not found, bad checksum, bad format) is treated as a frame with
            // no code.
            return null;
        } finally {
            // Runs after a hit and after a miss alike, so every frame starts with the reader's
            // state reset.
            reader.reset();
        }
    }
}
