/*
 * Static logging front that passes every call on to HLog. Overloads without a tag use the fixed
 * tag easybike. The short aliases d, e, debugLog and logError route through the full-name methods,
 * so changing a full-name method also changes its aliases.
 */
package com.cytavel.publicbundle.logger;

import com.cytavel.android.component.logger.core.HLog;

public final class EasyBikeLog {
    private EasyBikeLog() {

    }

    private static final String TAG = "easybike";

    public static void info(String msg) {
        HLog.info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        HLog.info(tag, msg);
    }


    public static void debug(String msg) {
        HLog.debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        HLog.debug(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        HLog.info(tag, msg, tr);
    }

    public static void warn(String msg) {
        HLog.warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        HLog.warn(tag, msg);
    }

    public static void error(String msg) {
        HLog.error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        HLog.error(tag, msg);
    }

    public static void debug(String msg, Throwable tr) {
        HLog.debug(TAG, msg, tr);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        HLog.debug(tag, msg, tr);
    }

    public static void verbose(String msg) {
        HLog.verbose(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        HLog.verbose(tag, msg);
    }

    public static void warn(String msg, Throwable tr) {
        HLog.warn(TAG, msg, tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        HLog.warn(tag, msg, tr);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Same as debug(msg), so the message goes out under the default tag.
     */
    public static void debugLog(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        HLog.log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        HLog.log(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        // A throwable passed with a tag is logged at error level through logException, with the
        // throwable's text as the message.
        logException(tag, tr);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logException(String tag, Throwable tr) {
        // String.valueOf gives the throwable's class name and message, or the text null when tr is
        // null. That text becomes the log message, and the throwable itself is passed alongside
        // for the stack trace.
        HLog.error(tag, String.valueOf(tr), tr);
    }

    public static void setEnabled(boolean enabled) {
        HLog.setEnabled(enabled);
    }

    public static void setReserved(boolean enable) {

    }

    public static void setFileLogEnabled(boolean enabled) {
        HLog.setFileLogEnabled(enabled);
    }

}
