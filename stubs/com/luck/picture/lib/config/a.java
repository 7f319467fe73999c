package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureMimeType (not served), under the shortened names its callers use:
 * b() = the mime-type code of audio (after all, image and video).
 */
public final class a {
    private a() {
    }

    public static int b() {
        return 3;
    }
}
