/*
 * Fixed build constants for the location module: a release build with debugging off.
 */
package com.hello.pet.location;

public final class LocationBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hello.pet.location";
  public static final String BUILD_TYPE = "release";
}
