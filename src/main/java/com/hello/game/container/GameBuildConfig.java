package com.hello.game.container;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class GameBuildConfig {
  /**
   * Constants fixed at build time; this release build sets DEBUG false.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.hello.game.container";

  public static final String BUILD_TYPE = "release";
}
