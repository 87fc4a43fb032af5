// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: an interceptor.
package com.sankuai.waimai.router.core;

/** Runs before a handler; calls onNext to let the request through or onComplete to end it. */
public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
