package com.seldalor.hardcode_base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.seldalor.hardcode_base";
  public static final String BUILD_TYPE = "release";
  // Field from product flavor: dex
  public static final String FLAVOR_dex = "app";
  // Field from product flavor: switch
  public static final String FLAVOR_switch = "withUpdate";
  // Field from product flavor: application
  public static final String FLAVOR_application = "withApplication";
  // Field from product flavor: app
  public static final String FLAVOR_app = "evdelix_vivo";
  // Field from product flavor: splash
  public static final String FLAVOR_splash = "withAgreementSplash";
  // Field from product flavor: env
  public static final String FLAVOR_env = "online";

  // Fields from default config.
  @Deprecated
  public static final String APPLICATION_ID = "com.seldalor.hardcode_base";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR = "evdelix_vivoWithUpdateWithApplicationWithAgreementSplashOnlineApp";
}
