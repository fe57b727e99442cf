package com.ellelio.programize.ellelio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ellelio.programize.ellelio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 67;
  public static final String VERSION_NAME = "2.8.2";
  // Fields from build type: release
  public static final String END_POINT = "http://backend.example/";
  public static final boolean DEBUG_MODE = false;
}
