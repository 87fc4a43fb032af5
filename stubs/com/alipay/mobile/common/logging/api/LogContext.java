// Stand-in for mPaaS logging (not served): the log context, which hands out the running application
// (the one the platform started, as android.app.ActivityThread knows it).
package com.alipay.mobile.common.logging.api;

import android.content.Context;

public class LogContext {

    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
