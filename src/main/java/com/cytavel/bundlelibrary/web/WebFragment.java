package com.cytavel.bundlelibrary.web;

import com.cytavel.bundlelibrary.web.client.MyWebViewClient;

/**
 * The plain web page: the app's WebViewClient as it is.
 */
public class WebFragment extends BaseWebFragment {

    @Override
    protected MyWebViewClient provideWebViewClient() {
        return new MyWebViewClient();
    }
}
