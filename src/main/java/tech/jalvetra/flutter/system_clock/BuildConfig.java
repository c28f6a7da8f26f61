package tech.jalvetra.flutter.system_clock;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tech.jalvetra.flutter.system_clock";
  public static final String BUILD_TYPE = "release";
}
