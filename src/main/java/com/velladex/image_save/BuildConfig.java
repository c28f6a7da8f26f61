package com.velladex.image_save;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velladex.image_save";
  public static final String BUILD_TYPE = "release";
}
