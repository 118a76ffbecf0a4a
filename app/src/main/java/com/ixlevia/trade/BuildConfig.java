package com.ixlevia.trade;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixlevia.trade";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nextGen";
  public static final int VERSION_CODE = 192;
  public static final String VERSION_NAME = "7.7.9";
}
