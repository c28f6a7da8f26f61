package io.flutter.fentera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "io.flutter.fentera";
  public static final String BUILD_TYPE = "release";
}
