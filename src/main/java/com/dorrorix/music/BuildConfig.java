package com.dorrorix.music;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.musictherapy.lovesongsromanticmusic";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 13201;
  public static final String VERSION_NAME = "13.2.1";
  public static final String admob_app_id = "YOUR_ADMOB_APP_ID";
}
