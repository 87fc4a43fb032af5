/*
 * Computes the identity and integrity data of offline H5 packages and classifies the URLs that
 * requests ask for. hashDirectory walks a package folder through hashFiles and hashFile, gathering
 * one MD5 per file into a JSONObject keyed by relative path, and writes it to the folder's .hash
 * file with FileUtils2.writeString. The private md5 and toHex helpers serve both it and
 * signString. getAppVersion and isMainProcess read the app's package and process state, while
 * getMimeType, isHtmlMime and isOfflineResource judge a URL; all members are static and no state
 * is kept between calls.
 */
package com.cytavel.h5offline.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Digests, versions and types for the offline packages.
 */
public class FileHashUtils {

    /**
     * The file that hashDirectory writes into a package folder.
     */
    public static final String HASH_FILE_NAME = ".hash";

    /**
     * True only when the running-process entry whose pid is this process carries the package name
     * itself, the name Android gives an app's default process; false when the ActivityManager or
     * its process list is unavailable or no entry matches.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return TextUtils.equals(process.processName, context.getPackageName());
                }
            }
        }
        return false;
    }

    /**
     * versionName_versionCode of the installed app; packages are kept per app version.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example versionName "1.2.0" with versionCode 120 gives "1.2.0_120".
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            // Any lookup failure collapses to this fixed value, so callers always get a non-null
            // string.
            return "unknown";
        }
    }

    /**
     * MD5 of the text's UTF-8 bytes, in lower-case hex.
     */
    public static String signString(String text) {
        MessageDigest md5 = md5();
        // The 16-byte digest becomes 32 hex characters.
        return toHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Writes the MD5 of every file under dir, by path relative to dir, as JSON to dir/.hash.
     */
    public static void hashDirectory(File dir) {
        JSONObject hashes = new JSONObject();
        try {
            // Keys start from an empty prefix, so a root file is keyed "index.html" and a nested
            // one "js/app.js".
            hashFiles(dir, "", hashes);
            if (!FileUtils2.writeString(hashes.toString(), new File(dir, HASH_FILE_NAME).getAbsolutePath())) {
                throw new IOException("hash file not written");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Whether hashing or writing failed, the .hash file is removed so no partial or stale
            // digest list stays behind; the error is only printed, never thrown.
            new File(dir, HASH_FILE_NAME).delete();
        }
    }

    /**
     * Depth-first walk that puts each regular file's digest into hashes under its path relative to
     * the walk's root.
     */
    private static void hashFiles(File dir, String prefix, JSONObject hashes) throws Exception {
        File[] files = dir.listFiles();
        // listFiles gives null for a non-folder or an unreadable one; that branch then adds
        // nothing.
        if (files == null) return;
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                hashFiles(file, name + "/", hashes);
            } else if (!HASH_FILE_NAME.equals(name)) {
                hashes.put(name, hashFile(file));
            }
        }
    }

    /**
     * Streams the file in 8 KB chunks, so large files are never held in memory whole.
     */
    private static String hashFile(File file) throws IOException {
        MessageDigest md5 = md5();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
        } finally {
            // Runs even when a read throws, so the file handle is released before the IOException
            // reaches hashFiles.
            FileUtils2.closeQuietly(in);
        }
        return toHex(md5.digest());
    }

    /**
     * The MIME type of the URL's file name, from its extension.
     */
    public static String getMimeType(Uri uri) {
        String name = uri.getLastPathSegment();
        // A URL ending in "/" or with no path has no last segment and is served as an HTML page.
        if (TextUtils.isEmpty(name)) {
            return "text/html";
        }
        // For "index.html" the extension is "html", which the platform map turns into "text/html".
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Falls back to the JDK's name-based table when Android's map has no entry for the
        // extension.
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        // An unknown type is served as raw bytes rather than as null.
        return type == null ? "application/octet-stream" : type;
    }

    public static boolean isHtmlMime(String mimeType) {
        // A prefix test, so a type carrying parameters such as "text/html; charset=utf-8" still
        // counts.
        return mimeType != null && mimeType.startsWith("text/html");
    }

    /**
     * Only http(s) URLs can be answered from a package or fetched on its behalf.
     */
    public static boolean isOfflineResource(Uri uri) {
        // The scheme must match exactly in lower case; any other scheme, or none, gives false.
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    private static MessageDigest md5() {
        try {
            // MD5 is required on every Java platform, so the checked exception is turned into an
            // unchecked one rather than passed on.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x with a Byte adds 256 to negative values, so -1 becomes "ff" and every byte
            // gives exactly two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
