package com.cytavel.bundlelibrary.web;

import com.cytavel.bundlelibrary.web.client.MyWebViewClient;

/**
 * The plain web page: the app's WebViewClient as it is.
 */
public class WebFragment extends BaseWebFragment {
    /** The "style" argument that hides the title bar. */
    public static final int STYLE_TOPBAR_GONE = 1;

    /** A page with the given arguments ("url", "style"). */
    public static WebFragment newInstance(android.os.Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MyWebViewClient provideWebViewClient() {
        return new MyWebViewClient();
    }
}
