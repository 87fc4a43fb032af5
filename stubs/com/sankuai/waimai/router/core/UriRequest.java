// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a routing request.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;

/** A URI to open from a context, with named fields that handlers and interceptors share. */
public class UriRequest {
    private final Context context;
    private final Uri uri;
    private final HashMap<String, Object> fields;
    private OnCompleteListener onCompleteListener;

    public UriRequest(Context context, Uri uri) {
        this(context, uri, new HashMap<String, Object>());
    }

    public UriRequest(Context context, Uri uri, HashMap<String, Object> fields) {
        this.context = context;
        this.uri = uri == null ? Uri.EMPTY : uri;
        this.fields = fields == null ? new HashMap<String, Object>() : fields;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    /** The field under key if it is of the given type, else null. */
    public <T> T getField(Class<T> type, String key) {
        Object value = fields.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public int getIntField(String key, int defaultValue) {
        Integer value = getField(Integer.class, key);
        return value == null ? defaultValue : value;
    }

    public UriRequest putField(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    /** Called once the request ends, before the router's global listener. */
    public UriRequest onComplete(OnCompleteListener listener) {
        onCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    /** Hands the request to the router set up by Router.init. */
    public void start() {
        Router.startUri(this);
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
