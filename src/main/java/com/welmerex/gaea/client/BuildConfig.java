package com.welmerex.gaea.client;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welmerex.exmobi.client.gaeaclientandroid129283";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "custom";
  public static final int VERSION_CODE = 2009051151;
  public static final String VERSION_NAME = "6.1.9.1";
}
