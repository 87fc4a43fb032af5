/*
 * A router request that adds a typed getter for the Intent extras and a completion listener that
 * receives HelloRequest instead of UriRequest. Setting a listener hands an adapter to the base
 * class's onComplete. The adapter casts each request back and forwards it to whatever listener the
 * field holds when the callback fires.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.cytavel.router.listener.OnCompleteListener;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;

/**
 * 包含了路由跳转完成后的相关回调/结果的请求对象
 */
public class HelloRequest extends DefaultUriRequest {
    /**
     * Read when each callback fires, so replacing or nulling it later changes who is notified.
     */
    private OnCompleteListener onCompleteListener;

    /**
     * Constructors are package-private, so only code in com.cytavel.router, such as the
     * HelloRouter builders, can create requests.
     */
    HelloRequest(Context context, Uri uri) {
        super(context, uri);
    }

    HelloRequest(Context context, String pattern, HashMap<String, Object> extra) {
        super(context, pattern, extra);
    }

    /** The extras the request carries for the page's Intent, null when it has none. */
    public Bundle getExtras() {
        return getField(Bundle.class, ActivityLauncher.FIELD_INTENT_EXTRA);
    }

    /**
     * Null only clears the field and registers nothing. Each non-null call passes a new adapter to
     * onComplete.
     */
    public HelloRequest setOnCompleteListener(final OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
        if (onCompleteListener == null) {
            return this;
        }
        onComplete(new com.sankuai.waimai.router.core.OnCompleteListener() {
            @Override
            public void onSuccess(UriRequest request) {
                // Callbacks for requests that are not HelloRequest, or that arrive while the field
                // is null, are dropped.
                if (request instanceof HelloRequest && HelloRequest.this.onCompleteListener != null) {
                    HelloRequest.this.onCompleteListener.onSuccess((HelloRequest) request);
                }
            }

            @Override
            public void onError(UriRequest request, int resultCode) {
                if (request instanceof HelloRequest && HelloRequest.this.onCompleteListener != null) {
                    HelloRequest.this.onCompleteListener.onError((HelloRequest) request, resultCode);
                }
            }
        });
        return this;
    }

}
