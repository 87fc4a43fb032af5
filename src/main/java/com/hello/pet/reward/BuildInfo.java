/*
 * Build constants that callers inline at compile time.
 */
package com.hello.pet.reward;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.hello.pet.reward";
}
