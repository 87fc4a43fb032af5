package com.cytavel.bundlelibrary.phWeb;

import android.text.TextUtils;
import android.view.View;

import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.bundlelibrary.web.client.MyWebClient;
import com.cytavel.bundlelibrary.web.client.MyWebViewClient;

/**
 * The web page whose clients subclasses build through initWebViewClient and initWebChromeClient.
 * The argument "resourceOptimize" allows its images to be optimized.
 */
public class PhWebFragment extends WebFragment {

    public static final String KEY_RESOURCE_OPTIMIZE = "resourceOptimize";

    public MyWebViewClient initWebViewClient() {
        return new MyWebViewClient();
    }

    public MyWebClient initWebChromeClient(View mTitleBar) {
        return new MyWebClient(mTitleBar, 1);
    }

    @Override
    protected MyWebViewClient provideWebViewClient() {
        return initWebViewClient();
    }

    @Override
    protected void initWebSetting() {
        super.initWebSetting();
        getWebView().setWebChromeClient(initWebChromeClient(getTitleBar()));
    }

    public boolean isResourceOptimizeOpen() {
        return getArguments() != null && getArguments().getBoolean(KEY_RESOURCE_OPTIMIZE, false);
    }

    /**
     * The page the WebView shows, or the "url" argument before it shows one.
     */
    public String getCurrentUrl() {
        String url = getWebView() == null ? null : getWebView().getUrl();
        if (TextUtils.isEmpty(url) && getArguments() != null) {
            url = getArguments().getString("url");
        }
        return url;
    }
}
