// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a step's answer.
package com.sankuai.waimai.router.core;

/** What a handler or interceptor says about a request: pass it on, or end it with a code. */
public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
