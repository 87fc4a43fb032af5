package com.hello.pet.live.flow.arch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class FlowArchBuildConfig {
  /**
   * Constants fixed at build time; this release build sets DEBUG false.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.hello.pet.live.flow.arch";

  public static final String BUILD_TYPE = "release";
}
