/*
 * Resolves a path into a HelloRequest as soon as it is built, then collects parameters in a
 * private Bundle while each setter returns this for chaining. The Bundle is handed to the request
 * only inside navigate(), just before start(). Parameters appended after navigate() therefore
 * never reach the page, so navigate() must be the last call.
 */
package com.cytavel.router;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 页面路由：按路径打开页面，带上参数（作为 Intent extras），可按请求码等待结果
 */
public class PageRouter {
    private final HelloRequest request;
    private final Bundle extras = new Bundle();

    private PageRouter(Context context, String path) {
        request = HelloRouter.buildPathRequest(context, path);
    }

    public static PageRouter build(Context context, String path) {
        return new PageRouter(context, path);
    }

    /** A parameter of the page; a null value is left out. */
    public PageRouter appendParameter(String key, Object value) {
        // The checks run in this order, so a value that is both Parcelable and Serializable is
        // stored as Parcelable. Any type not listed but Serializable also lands in the last
        // branch: a Double such as 3.5 is stored with putSerializable, not as a double.
        if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        }
        return this;
    }

    /** Opens the page for its result (the context must be an Activity). */
    public PageRouter requestCode(int requestCode) {
        request.activityRequestCode(requestCode);
        return this;
    }

    public void navigate() {
        // Extras must be attached before start(), since start() launches the request.
        request.putExtras(extras);
        request.start();
    }
}
