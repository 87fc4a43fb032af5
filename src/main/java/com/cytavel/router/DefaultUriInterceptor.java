/*
 * Router interceptor that never blocks a request: it only adjusts the start flags, then calls
 * onNext.
 */
package com.cytavel.router;

import android.app.Activity;
import android.content.Intent;

import com.sankuai.waimai.router.components.ActivityLauncher;

/**
 * 默认拦截器：非 Activity 的 context 发起的跳转在新任务中打开页面
 */
public class DefaultUriInterceptor extends HelloUriInterceptor {
    @Override
    protected void intercept(HelloRequest request, HelloUriCallback callback) {
        if (!(request.getContext() instanceof Activity)) {
            // The existing flags (0 if none) are ORed with NEW_TASK so that earlier flags survive;
            // starting an activity from a non-Activity context needs this flag.
            int flags = request.getIntField(ActivityLauncher.FIELD_START_ACTIVITY_FLAGS, 0);
            request.setIntentFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        callback.onNext();
    }
}
