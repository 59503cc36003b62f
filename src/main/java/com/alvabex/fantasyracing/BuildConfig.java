package com.alvabex.fantasyracing;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.example.stickyapp.debug";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 384;
  public static final String VERSION_NAME = "0.327";
}
