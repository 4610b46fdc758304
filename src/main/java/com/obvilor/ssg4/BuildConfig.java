package com.obvilor.ssg4;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvilor.ssg4";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 300552;
  public static final String VERSION_NAME = "3.15.0";
}
