/*
 * Adds single-top and clear-top launch flags to default-type router requests, then always lets the
 * chain continue.
 */
package com.cytavel.atlas.business.portal.interceptor;

import android.content.Intent;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

public class RouterFlagsInterceptor implements UriInterceptor {
    @Override
    public void intercept(UriRequest request, UriCallback callback) {
        if (request instanceof DefaultUriRequest) {
            DefaultUriRequest cr = (DefaultUriRequest) request;
            int flags = cr.getIntField("com.sankuai.waimai.router.activity.flags", 0);
            // Existing flags are kept and both flags are ORed in; for 0 the result equals the two
            // flags alone, so both branches give the same value.
            flags = flags == 0 ? Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP :
                    flags | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            cr.setIntentFlags(flags);
        }
        callback.onNext();
    }
}
