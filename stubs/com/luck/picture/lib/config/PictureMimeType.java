package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureMimeType (not served): ofAudio() is the mime-type code of audio (after all, image and video).
 */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAudio() {
        return 3;
    }
}
