/*
 * Holds fixed build constants for the record module: debug off, its application id and the release
 * build type.
 */
package com.hello.pet.media.record;

public final class RecordBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.hello.pet.media.record";
  public static final String BUILD_TYPE = "release";
}
