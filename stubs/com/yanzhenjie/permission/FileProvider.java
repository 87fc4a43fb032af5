/*
 * Stands in for AndPermission's FileProvider (AndPermission is not served): the library's own
 * subclass of AndroidX's FileProvider, so that an app's provider entry does not clash with others.
 */
package com.yanzhenjie.permission;

public class FileProvider extends androidx.core.content.FileProvider {
}
