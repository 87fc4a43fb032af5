/*
 * Builds every file-system location used for offline packages under the app's files directory,
 * keyed by app version, plus the asset URL prefix for bundled packages. Directory strings are
 * computed on first use and cached in static fields for the rest of the process.
 */
package com.cytavel.h5offline.core;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.h5offline.OfflineContextHolder;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.utils.FileHashUtils;

public class OfflinePaths {

    public static final String ROOT_DIR = "h5offline";
    private static final String ASSET_BASE_URL = "file:///android_asset/" + ROOT_DIR + "/";

    private static String rootDirCache;
    private static String downloadDirCache;
    private static String patchDirCache;
    private static String preRequestDirCache;

    public static String getRootDir() {
        Context ctx = OfflineContextHolder.getContext();
        // Unlike getVersionDir, this is not cached and has no version segment.
        return String.format("%s/%s", ctx.getFilesDir().getAbsolutePath(), ROOT_DIR);
    }

    public static String getVersionDir() {
        if (TextUtils.isEmpty(rootDirCache)) {
            Context ctx = OfflineContextHolder.getContext();
            // The result ends with a slash, as in <filesDir>/h5offline/<appVersion>/, and
            // joinVersionPath relies on that when it appends. Once cached, the version read on the
            // first call is used for the rest of the process.
            rootDirCache = String.format("%s/%s/%s/", ctx.getFilesDir().getAbsolutePath(), ROOT_DIR,
                    FileHashUtils.getAppVersion(ctx));
        }
        return rootDirCache;
    }

    public static String getPreRequestDir() {
        if (TextUtils.isEmpty(preRequestDirCache)) {
            preRequestDirCache = String.format("%s/%s/", getVersionDir(), "pre_request");
        }
        return preRequestDirCache;
    }

    public static String getDownloadPath(String name) {
        if (TextUtils.isEmpty(downloadDirCache)) {
            downloadDirCache = String.format("%s/%s/", getVersionDir(), "download");
        }
        // Appends name plus ".zip" to the download folder under the version directory, so "home_3"
        // gives a file named home_3.zip.
        return downloadDirCache + name + ".zip";
    }

    public static String getPatchPath(String name) {
        if (TextUtils.isEmpty(patchDirCache)) {
            patchDirCache = String.format("%s/%s/", getVersionDir(), "patch");
        }
        return patchDirCache + name + ".patch";
    }

    public static String getAssetUrl(String targetPath) {
        return ASSET_BASE_URL + targetPath;
    }

    /**
     * Appends namespace/version directly after the version directory's trailing slash, so "home"
     * and "3" give <versionDir>home/3 with no trailing slash.
     */
    private static String joinVersionPath(String namespace, String version) {
        return getVersionDir() + String.format("%s/%s", namespace, version);
    }

    public static String getRemoteDir(RemoteOfflineInfo remote) {
        return joinVersionPath(remote.getName(), remote.getVersion());
    }

    public static String getLocalDir(LocalOfflineInfo local) {
        return joinVersionPath(local.getName(), local.getVersion());
    }

    /**
     * This origin.zip holds the full zip kept as the base for later patches.
     */
    public static String getLocalOriginZipPath(LocalOfflineInfo local) {
        return getLocalDir(local) + "/origin.zip";
    }

    /**
     * Gives the same path as getLocalOriginZipPath for a local entry with the same name and
     * version, which is how a freshly downloaded zip becomes the base for a later diff.
     */
    public static String getRemoteOriginZipPath(RemoteOfflineInfo remote) {
        return getRemoteDir(remote) + "/origin.zip";
    }

    public static String getAssetBaseUrl() {
        return ASSET_BASE_URL;
    }
}
