// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: route to a page.
package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.Intent;

import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/** Opens one Activity with the request's URI as the Intent's data. */
public class ActivityHandler extends UriHandler {
    private final Class<? extends Activity> activityClass;

    public ActivityHandler(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = new Intent(request.getContext(), activityClass).setData(request.getUri());
        callback.onComplete(RouterComponents.startActivity(request, intent));
    }
}
