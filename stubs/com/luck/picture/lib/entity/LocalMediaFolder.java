package com.luck.picture.lib.entity;

import java.util.List;

/**
 * Stand-in for PictureSelector's LocalMediaFolder (not served), under the shortened names the album adapter calls:
 * e() = name, c() = image count, b() = first image's path, f() = checked, a() = checked image count,
 * a(boolean) = set checked, d() = the images.
 */
public class LocalMediaFolder {
    private final String name;
    private final String firstImagePath;
    private final int checkedNum;
    private final List<LocalMedia> images;
    private boolean checked;

    public LocalMediaFolder(String name, String firstImagePath, int checkedNum, List<LocalMedia> images) {
        this.name = name;
        this.firstImagePath = firstImagePath;
        this.checkedNum = checkedNum;
        this.images = images;
    }

    public String e() {
        return name;
    }

    public int c() {
        return images.size();
    }

    public String b() {
        return firstImagePath;
    }

    public boolean f() {
        return checked;
    }

    public int a() {
        return checkedNum;
    }

    public void a(boolean checked) {
        this.checked = checked;
    }

    public List<LocalMedia> d() {
        return images;
    }
}
