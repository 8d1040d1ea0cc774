package com.evrinix.spokenstar;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.evrinix.spokenstar";
  public static final String BUILD_TYPE = "release";
  // a setting: the start command and the tests point it at the stub server on 127.0.0.1
  public static final String SERVER_URL = System.getProperty("spokenstar.server_url", "https://api.service.example");
  // Field from default config.
  public static final int VERSION_CODE = 400273;
  // Field from default config.
  public static final String VERSION_NAME = "4.6.6";
}
