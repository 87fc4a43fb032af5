// Stand-in for Tinker's log (com.tencent.tinker loader), whose build with this class no registry here serves: hands on to android.util.Log.
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public final class ShareTinkerLog {

    private ShareTinkerLog() {
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
