// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: end of a request.
package com.sankuai.waimai.router.core;

public interface OnCompleteListener {
    void onSuccess(UriRequest request);

    void onError(UriRequest request, int resultCode);
}
