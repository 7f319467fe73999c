package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector's LocalMedia (not served): one picture or clip on the device, by its path.
 */
public class LocalMedia {
    public final String path;

    public LocalMedia(String path) {
        this.path = path;
    }
}
