package com.fentera.jpj;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentera.jpj";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "1.3.8";
  public static final String BUILD_ID = "YOUR_BUILD_ID";
  public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
  public static final String PUSH_SECRET = "YOUR_PUSH_SECRET";
  public static final String PUSH_APP_ID_ALT = "YOUR_PUSH_APP_ID_ALT";
  public static final boolean ENABLE_LOG = false;
  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
  public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
