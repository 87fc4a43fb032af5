/*
 * Extends WebFragment so that pages can be served from offline packages. provideWebViewClient
 * lazily builds one OfflineViewClient from the "mode" argument and records offline status 1 in the
 * arguments. After base setup, initWebSetting builds that client, copies the base fragment's page
 * listener into it by reflection, and installs it on the WebView. In mode 0 the client forwards
 * page start and finish to OfflineWebViewClient. It also asks OfflineWebViewClient first for each
 * resource, adding CORS headers to any response it returns. Any other mode defers entirely to
 * MyWebViewClient.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.web.BaseWebFragment;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.bundlelibrary.web.client.MyWebViewClient;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class OfflineWebFragment extends WebFragment {

    private static final String TAG = "OfflineWebFragment";


    /**
     * Only 1 is ever written by this class, set when the client is first created.
     */
    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS"; //0为在线模式，1为离线模式

    /**
     * Stays null until the first provideWebViewClient call. initWebSetting checks this null state
     * to decide whether to build and install the client.
     */
    MyWebViewClient myWebViewClient;

    @Override
    protected MyWebViewClient provideWebViewClient() {
        // The client is created once. Later calls return the same instance and do not write the
        // status again.
        if (myWebViewClient == null) {
            myWebViewClient = createWebViewClient();
            if (getArguments() != null) {
                getArguments().putInt(KEY_OFFLINE_STATUS, 1);
            }
        }
        return myWebViewClient;
    }

    private MyWebViewClient createWebViewClient() {
        // A missing arguments bundle or a missing "mode" key both give 0, the only mode in which
        // the offline handler is used.
        int mode = getArguments() != null ? getArguments().getInt("mode", 0) : 0;
        WebView webView = getWebView();
        // The handler is tied to the WebView the fragment holds at this moment.
        OfflineWebViewClient resourceHandler = new OfflineWebViewClient(webView);


        //离线加载模式
        return new OfflineViewClient(resourceHandler, mode);
    }


    @Override
    protected void initWebSetting() {
        super.initWebSetting();

        // If a client was already provided before this point, the whole block is skipped. That
        // means neither the listener copy nor setWebViewClient runs here.
        if (myWebViewClient == null) {
            MyWebViewClient client = provideWebViewClient();
            try {
                // 通过反射取出父类中的页面监听，转交给离线client
                Field[] fields = BaseWebFragment.class.getDeclaredFields();
                for (Field field : fields) {
                    if (field.getType() == MyWebViewClient.WebClientListener.class) {
                        field.setAccessible(true);
                        MyWebViewClient.WebClientListener listener = ((MyWebViewClient.WebClientListener) field.get(OfflineWebFragment.this));
                        if (null != listener) {
                            client.setWebClientListener(listener);
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
                Log.w(TAG, "获取clientListener失败");
            }
            getWebView().setWebViewClient(client);
        }
    }

    static class OfflineViewClient extends MyWebViewClient {

        private final int mode;
        private final OfflineWebViewClient resourceHandler;

        public OfflineViewClient(OfflineWebViewClient resourceHandler, int mode) {
            this.mode = mode;
            this.resourceHandler = resourceHandler;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Outside mode 0 only the base client's page-start handling runs.
            if (mode == 0) {
                resourceHandler.onPageStart(view, url);
            }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Errors from the base class or the handler are printed and swallowed, so page finish
            // never throws back into WebView.
            try {
                super.onPageFinished(view, url);
                if (mode == 0) {
                    resourceHandler.onPageFinish2(view, url);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();

            }

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            //先走离线方式，加载不到在走在线
            if (mode == 0) {
                try {
                    WebResourceResponse respZip = resourceHandler.interceptRequest2(view, url);
                    if (respZip != null) {
                        // setResponseHeaders is only available from API 21. Below that, the
                        // offline response is returned without CORS headers. The call replaces the
                        // response's whole header map rather than merging into it.
                        if (Build.VERSION.SDK_INT >= 21) {
                            respZip.setResponseHeaders(corsHeaders());
                        }
                        return respZip;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return super.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            //先走离线方式，加载不到在走在线
            if (mode == 0) {
                try {
                    String url = request.getUrl().toString();
                    WebResourceResponse respZip = resourceHandler.interceptRequest2(view, url);
                    if (respZip != null) {
                        // No version check is needed here, because WebView only calls this
                        // WebResourceRequest overload from API 21 onward.
                        respZip.setResponseHeaders(corsHeaders());
                        return respZip;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * A fresh map is built on each call. The headers allow any origin, X-Requested-With, four
         * methods, and credentials.
         */
        private Map<String, String> corsHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "X-Requested-With");
            headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
            headers.put("Access-Control-Allow-Credentials", "true");
            return headers;
        }


    }
}
