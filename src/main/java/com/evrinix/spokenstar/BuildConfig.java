package com.evrinix.spokenstar;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.evrinix.spokenstar";
  public static final String BUILD_TYPE = "release";
  public static final String SERVER_URL = "https://api.service.example";
  // Field from default config.
  public static final int VERSION_CODE = 400273;
  // Field from default config.
  public static final String VERSION_NAME = "4.6.6";
}
