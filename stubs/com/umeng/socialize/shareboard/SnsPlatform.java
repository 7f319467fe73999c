package com.umeng.socialize.shareboard;

/**
 * Stand-in for UMeng share's board entry: the word it shows and the keyword it reports.
 */
public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;

    public SnsPlatform(String showWord, String keyword) {
        mShowWord = showWord;
        mKeyword = keyword;
    }
}
