package com.galvador.bakerdroid;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.galvador.bakerdroid";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "4.14.0";
  public static final int VERSION_CODE = 14;
}
