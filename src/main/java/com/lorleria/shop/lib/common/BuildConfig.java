package com.lorleria.shop.lib.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  @Deprecated
  public static final String APPLICATION_ID = "com.lorleria.shop.lib.common";

  public static final String LIBRARY_PACKAGE_NAME = "com.lorleria.shop.lib.common";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";

  public static final String PAY_CENTER = "https://paycenter.mall.example";
  public static final String SHOP_URL = "https://shop.mall.example";
  public static final String URL = "https://m.mall.example/";
  public static final String U_CENTER = "https://ucenter.mall.example";
  public static final String hostApi = "https://ucenter.mall.example/";
  public static final String hostH5 = "https://m.mall.example/";
  public static final String hostVIP = "https://shop.mall.example/";
}
