package com.mpaas.security.android.api.util;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 运行环境: the application context, the same one mPaaS logging holds.
 */
public final class EnvUtil {

    private EnvUtil() {
    }

    public static Context getContext() {
        return LoggerFactory.getLogContext().getApplicationContext();
    }
}
