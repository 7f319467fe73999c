/*
 * Only the checked flag can change after construction, and the image count is simply the list's
 * size.
 */
package com.luck.picture.lib.entity;

import java.util.List;

/**
 * Stand-in for PictureSelector's LocalMediaFolder (not served): a folder's name, images, first image's path,
 * checked image count and whether it is checked.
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

    public String getName() {
        return name;
    }

    public int getImageNum() {
        return images.size();
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<LocalMedia> getImages() {
        return images;
    }
}
