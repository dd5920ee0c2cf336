package com.branefen.h5app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sqwh5.xb.jwdzg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jwdzg_xb";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "7.4";
  public static final boolean IS_SUPPORT_FULL_SCREEN = false;
}
