/*
 * Copies each document title that the WebView reports into the titleBar view, but only when
 * fetchDocumentTitle is nonzero and that view is a TextView.
 */
package com.cytavel.bundlelibrary.web.client;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * The app's WebChromeClient: shows the document's title in the page's title bar unless
 * fetchDocumentTitle is 0.
 */
public class MyWebClient extends WebChromeClient {

    private final View titleBar;
    private final int fetchDocumentTitle;

    public MyWebClient(View titleBar, int fetchDocumentTitle) {
        this.titleBar = titleBar;
        this.fetchDocumentTitle = fetchDocumentTitle;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Any nonzero value, such as 1 or -1, turns copying on; a null titleBar, or one of another
        // View type, fails instanceof and is left alone.
        if (fetchDocumentTitle != 0 && titleBar instanceof TextView) {
            ((TextView) titleBar).setText(title);
        }
    }
}
