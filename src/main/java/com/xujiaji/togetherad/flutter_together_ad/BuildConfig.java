package com.xujiaji.togetherad.flutter_together_ad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xujiaji.togetherad.flutter_together_ad";
  public static final String BUILD_TYPE = "release";
}
