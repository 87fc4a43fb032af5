// Stand-in for mPaaS logging (not served): the trace logger, handing on to android.util.Log.
package com.alipay.mobile.common.logging.api.trace;

import android.util.Log;

public class TraceLogger {

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void warn(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }

    public void error(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public void error(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }
}
