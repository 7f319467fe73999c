package com.umeng.socialize.shareboard;

/**
 * Stand-in for UMeng share's board settings: the board's title.
 */
public class ShareBoardConfig {
    String titleText;

    public ShareBoardConfig setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public String getTitleText() {
        return titleText;
    }
}
