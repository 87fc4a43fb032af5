package com.cytavel.bundlelibrary.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.web.client.MyWebViewClient;

/**
 * A page showing the web page of its "url" argument under a title bar. Subclasses give the
 * WebViewClient; the page's own listener puts the loaded page's title in the title bar.
 */
public abstract class BaseWebFragment extends Fragment {

    private WebView webView;
    private TextView titleBar;

    private MyWebViewClient.WebClientListener webClientListener = new MyWebViewClient.WebClientListener() {
        @Override
        public void onPageStarted(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (titleBar != null && !TextUtils.isEmpty(view.getTitle())) {
                titleBar.setText(view.getTitle());
            }
        }
    };

    protected abstract MyWebViewClient provideWebViewClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TextView(inflater.getContext());
        webView = new WebView(inflater.getContext());
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebSetting();
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Turns on JavaScript and DOM storage and installs the subclass's WebViewClient with the
     * page's listener.
     */
    protected void initWebSetting() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        MyWebViewClient client = provideWebViewClient();
        client.setWebClientListener(webClientListener);
        webView.setWebViewClient(client);
    }

    public WebView getWebView() {
        return webView;
    }

    protected TextView getTitleBar() {
        return titleBar;
    }
}
