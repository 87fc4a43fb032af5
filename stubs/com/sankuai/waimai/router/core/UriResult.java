// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: result codes.
package com.sankuai.waimai.router.core;

public final class UriResult {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    private UriResult() {
    }
}
