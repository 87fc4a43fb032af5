package com.hello.pet.livefeed.dataservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class DataServiceBuildConfig {
  /**
   * Constants fixed at build time; this release build sets DEBUG false.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.hello.pet.livefeed.dataservice";

  public static final String BUILD_TYPE = "release";
}
