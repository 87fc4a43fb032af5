package com.hello.pet.livefeed;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class LiveFeedBuildConfig {
  /**
   * Constants fixed at build time; this release build sets DEBUG false.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.hello.pet.livefeed";

  public static final String BUILD_TYPE = "release";
}
