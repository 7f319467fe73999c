/*
 * Shared constants for timeouts, paging, the exit double-press interval, verification countdown
 * and input patterns, reachable statically or through INSTANCE.
 */
package com.lorleria.shop.lib.common.constant;

public final class Constant {

    /** 网络处理时间*/
    public static  final long CONNECT_TIME_OUT = 30 * 1000L ;
    /**
     * Equal to 30 * 1000 = 30000, the same as the connect timeout.
     */
    public static  final long READ_TIME_OUT = 30 * 1000L ;

    /** 退出App时间点差*/
    public static  final long EXIT_DIFF_TIME = 2 * 1000L ;

    /** 请求列表页码*/
    public static final int FIRST_PAGE = 0;
    /**
     * Page size for list requests; the first page is FIRST_PAGE = 0, so pages are counted from
     * zero.
     */
    public static final int SIZE_PER_PAGE = 20;
    /** verify-code 60s限时*/
    public static final long VERIFY_CODE_TIME = 60L;

    /** 正则表达式*/
    public static final String REGEX_USERNAME = "^.{6,50}$";
    /**
     * Matches 6 to 50 characters drawn only from the bracketed class; any other character fails.
     */
    public static final String REGEX_PASSWORD = "^[\\w\\d-_]{6,50}$";
    /**
     * Eleven digits: a 1, then an allowed two-digit group, then eight digits. For example, 1
     * followed by 35 and eight digits matches, while 1 followed by 20 fails.
     */
    public static final String REGEX_PHONE = "^1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}$";
    /**
     * Exactly six digits and nothing else.
     */
    public static final String REGEX_VERIFY_CODE = "^\\d{6}$";

    public static final int LOCATION_ID = 2001;

    public static final Constant INSTANCE;
    private Constant() {

    }

    static {
          INSTANCE = new Constant();
    }
}
