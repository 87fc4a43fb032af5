// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a page request.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;

/** A request for a page, carrying the extras, flags and start action for its Intent. */
public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri, HashMap<String, Object> extra) {
        super(context, Uri.parse(uri == null ? "" : uri), extra);
    }

    public DefaultUriRequest setStartActivityAction(StartActivityAction action) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_ACTION, action);
        return this;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_FLAGS, flags);
        return this;
    }

    /** Starts the page for a result with this request code, when the request's context is an Activity. */
    public DefaultUriRequest activityRequestCode(int requestCode) {
        putField(ActivityLauncher.FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public DefaultUriRequest putExtra(String key, String value) {
        extras().putString(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, boolean value) {
        extras().putBoolean(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, int value) {
        extras().putInt(key, value);
        return this;
    }

    public DefaultUriRequest putExtra(String key, java.io.Serializable value) {
        extras().putSerializable(key, value);
        return this;
    }

    public DefaultUriRequest putExtras(Bundle extras) {
        if (extras != null) {
            extras().putAll(extras);
        }
        return this;
    }

    private Bundle extras() {
        Bundle extras = getField(Bundle.class, ActivityLauncher.FIELD_INTENT_EXTRA);
        if (extras == null) {
            extras = new Bundle();
            putField(ActivityLauncher.FIELD_INTENT_EXTRA, extras);
        }
        return extras;
    }
}
