/*
 * Final step of the router's page opening. The int it returns is the UriResult code the router
 * reports: success, not found or forbidden.
 */
package com.cytavel.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * 路由的页面跳转：带上请求的 extras 与 flags，先交给请求的 StartActivityAction，否则由 context 打开
 * （带 request code 且 context 是 Activity 时等待结果）
 */
public class HelloActivityLauncher implements ActivityLauncher {
    @Override
    public int startActivity(UriRequest request, Intent intent) {
        // Extras and flags go onto the intent before any start path runs, so a custom action sees
        // the same intent as the default start.
        Bundle extras = request.getField(Bundle.class, FIELD_INTENT_EXTRA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(request.getIntField(FIELD_START_ACTIVITY_FLAGS, 0));
        try {
            StartActivityAction action = request.getField(StartActivityAction.class, FIELD_START_ACTIVITY_ACTION);
            // A custom action that returns false falls through to the context start below, the
            // same as having no action.
            if (action == null || !action.startActivity(request, intent)) {
                Integer requestCode = request.getField(Integer.class, FIELD_REQUEST_CODE);
                // A request code from a non-Activity context is ignored, and the page opens
                // without a result.
                if (requestCode != null && request.getContext() instanceof Activity) {
                    ((Activity) request.getContext()).startActivityForResult(intent, requestCode);
                } else {
                    request.getContext().startActivity(intent);
                }
            }
            // Success here means the start call did not throw.
            return UriResult.CODE_SUCCESS;
        } catch (ActivityNotFoundException e) {
            // No activity matches the intent.
            return UriResult.CODE_NOT_FOUND;
        } catch (SecurityException e) {
            // A SecurityException, such as one for a target that is not exported, becomes a
            // forbidden result instead of propagating to the caller.
            return UriResult.CODE_FORBIDDEN;
        }
    }
}
