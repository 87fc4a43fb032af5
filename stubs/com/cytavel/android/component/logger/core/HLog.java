// Stand-in for the maker's internal logger (com.cytavel.android.component.logger), which can't be had:
// writes to logcat and, while file output is on, to hlog.txt in the temp folder.
package com.cytavel.android.component.logger.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * App-wide logger over logcat. While file output is on, each line is also appended to hlog.txt in
 * the process's temporary folder, which starts with the device info.
 */
public final class HLog {
    private static final String TAG = "HLog";
    private static final String FILE_NAME = "hlog.txt";

    private static volatile boolean enabled = true;
    private static volatile boolean fileLogEnabled;
    private static volatile String deviceInfo;

    private HLog() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    public static void setFileLogEnabled(boolean enable) {
        fileLogEnabled = enable;
    }

    public static void setDeviceInfo(String info) {
        deviceInfo = info;
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void i(String msg) {
        info(TAG, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);
        if (fileLogEnabled) {
            append(tag + ": " + text);
        }
    }

    private static synchronized void append(String line) {
        File file = new File(System.getProperty("java.io.tmpdir"), FILE_NAME);
        boolean isNew = !file.exists();
        try (Writer writer = new FileWriter(file, true)) {
            if (isNew && deviceInfo != null) {
                writer.write(deviceInfo + '\n');
            }
            writer.write(line + '\n');
        } catch (IOException e) {
            Log.w(TAG, "file log failed", e);
        }
    }
}
