package com.hello.pet.media.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hello.pet.media.live";
  public static final String BUILD_TYPE = "release";
}
