/*
 * Compile-time build constants for the popup library: debug flag, package name and build type.
 */
package com.cytavel.popup;

public final class PopupConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.cytavel.popup";
  public static final String BUILD_TYPE = "release";
}
