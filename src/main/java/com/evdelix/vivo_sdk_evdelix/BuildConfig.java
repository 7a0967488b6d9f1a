package com.evdelix.vivo_sdk_evdelix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.evdelix.vivo_sdk_evdelix";
  public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.vivo_sdk_evdelix";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "vivoMemberOnline";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: vivoMemberOnline
  public static final String FLAVOR_channel = "vivo";
  // Field from product flavor: vivoMemberOnline
  public static final String FLAVOR_env = "online";
  // Field from product flavor: vivoMemberOnline
  public static final String FLAVOR_isMember = "member";
}
