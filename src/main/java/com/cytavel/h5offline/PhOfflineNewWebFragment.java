/*
 * Extends PhWebFragment with pluggable PhInterceptor hooks and offline-package serving. In
 * onCreate, a pre-request interceptor is added when both config switches and JS injection are on.
 * The one synchronized interceptor list is shared with the chrome client for progress events. When
 * H5OfflineManager is enabled, the same list also goes to WrapperWebViewClient. That client runs
 * the interceptors before OfflineWebViewClient and finally the base client. OfflinePageTracker
 * receives page-create, offline-html and page-finish events. onDestroy empties the list.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.bundlelibrary.web.client.MyWebViewClient;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.web.client.MyWebClient;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.h5offline.action.H5OfflineManager;
import com.cytavel.h5offline.interceptor.PhInterceptor;
import com.cytavel.h5offline.prerequest.PhAjaxInterceptor;
import com.cytavel.h5offline.prerequest.PreRequestHelper;
import com.cytavel.h5offline.track.OfflinePageTracker;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ApmErrorEvent;
import com.cytavel.hiubt.utils.PageUtils;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhOfflineNewWebFragment extends PhWebFragment {

    private static final String TAG = "OfflineWebFragment";


    /**
     * Written by initWebViewClient on its first call: 1 for the offline client, 0 for the plain
     * one.
     */
    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS"; //0为在线模式，1为离线模式

    MyWebViewClient myWebViewClient;


    /**
     * Shared by reference with both clients, so adding or removing later changes what they
     * iterate. It is cleared in onDestroy.
     */
    public final List<PhInterceptor> phInterceptorList = Collections.synchronizedList(new ArrayList<PhInterceptor>());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyBikeLog.debug("H5Offline_P", "PhOfflineNewWebFragment.onCreate()");
        //预请求插件
        if (getEnablePreRequest() && enableJsInject) {
            EasyBikeLog.debug(TAG, "enablePreRequest");
            // The helper is prepared with the fragment's arguments and context. Then the ajax
            // interceptor is appended to the list, and its use is reported.
            PreRequestHelper.prepare(getArguments(), getContext());
            phInterceptorList.add(new PhAjaxInterceptor(getContext()));
            commitUsePreRequest();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URL recorded is whatever getCurrentUrl returns at view creation.
        OfflinePageTracker.trackPageCreate(getCurrentUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Both clients hold this same list, so they see it empty
        // afterwards.
        phInterceptorList.clear();
    }

    @Override
    public MyWebClient initWebChromeClient(View mTitleBar) {
        EasyBikeLog.verbose("H5Offline", "==========");
        // The chrome client receives the list itself, not a copy, so later add and remove calls
        // reach it as well.
        return new ProgressWebClient(mTitleBar,
                PageUtils.getPageId(getActivity()), phInterceptorList);
    }

    @Override
    public MyWebViewClient initWebViewClient() {
        // The offline-or-plain choice and the status flag (1 offline, 0 online) are fixed on the
        // first call. Later H5OfflineManager changes do not affect this fragment.
        if (myWebViewClient == null) {
            if (H5OfflineManager.isEnabled()) {
                myWebViewClient = createWebViewClient();
                if (getArguments() != null) {
                    getArguments().putInt(KEY_OFFLINE_STATUS, 1);
                }
            } else {
                myWebViewClient = new MyWebViewClient();
                if (getArguments() != null) {
                    getArguments().putInt(KEY_OFFLINE_STATUS, 0);
                }

            }
        }
        return myWebViewClient;
    }

    private MyWebViewClient createWebViewClient() {

        WebView webView = getWebView();
        // The resource-optimization flag from isResourceOptimizeOpen is passed on to the handler.
        OfflineWebViewClient resourceHandler = new OfflineWebViewClient(webView, isResourceOptimizeOpen());

        return new WrapperWebViewClient(resourceHandler, phInterceptorList);
    }


    public void addPhInterceptor(PhInterceptor interceptor) {
        this.phInterceptorList.add(interceptor);
    }

    /**
     * List.remove(Object) matches with equals and removes only the first occurrence.
     */
    public void removePhInterceptor(PhInterceptor interceptor) {
        this.phInterceptorList.remove(interceptor);
    }

    public static class WrapperWebViewClient extends MyWebViewClient {

        private final OfflineWebViewClient resourceHandler;
        private final List<PhInterceptor> interceptors;

        public WrapperWebViewClient(OfflineWebViewClient resourceHandler, List<PhInterceptor> interceptors) {
            this.resourceHandler = resourceHandler;
            this.interceptors = interceptors;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            EasyBikeLog.verbose("H5Offline", "PhOfflineNewWeb MyWebViewClientWrapper onPageStarted");
            super.onPageStarted(view, url, favicon);
            // Interceptors are notified in list order after the base handling, and the offline
            // handler is notified last.
            for (PhInterceptor interceptor : interceptors) {
                interceptor.onPageStarted(view, url, favicon, this);
            }
            resourceHandler.onPageStart(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            EasyBikeLog.verbose("H5Offline", "PhOfflineNewWeb MyWebViewClientWrapper onPageFinished");
            // Everything after a throwing step is skipped. For example, if an interceptor throws,
            // onPageFinish2 and trackPageFinish do not run for that page. The error is only
            // printed.
            try {
                super.onPageFinished(view, url);
                for (PhInterceptor interceptor : interceptors) {
                    interceptor.onPageFinished(view, url, this);
                }
                resourceHandler.onPageFinish2(view, url);
                OfflinePageTracker.trackPageFinish(url);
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

        /**
         * Only this WebResourceRequest overload is overridden. The String-URL callback, which
         * WebView uses below API 21, goes straight to the base client.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            //先走离线方式，加载不到在走在线
            EasyBikeLog.verbose("H5Offline", "PhOfflineNewWeb shouldInterceptRequest==2");
            List<PhInterceptor> snapshot;
            // synchronizedList locks on itself, so copying under that lock gives a consistent
            // snapshot. A concurrent add or remove during the request then does not affect this
            // loop.
            synchronized (interceptors) {
                snapshot = new ArrayList<>(interceptors);
            }
            // The first interceptor to return non-null wins, and the remaining ones and the
            // offline lookup are skipped. An exception from an interceptor is not caught here,
            // unlike the offline lookup below.
            for (PhInterceptor interceptor : snapshot) {
                WebResourceResponse response = interceptor.shouldInterceptRequest(view, request);
                if (response != null) {
                    return response;
                }
            }
            try {
                String url =
                        request.getUrl().toString();
                WebResourceResponse respZip =
                        resourceHandler.interceptRequest2(view, url);
                if (respZip != null) {
                    Map<String, String> corsHeaders = corsHeaders();
                    Map<String, String> responseHeaders = respZip.getResponseHeaders();
                    if (responseHeaders != null) {
                        // The handler's headers are put over the CORS defaults, so a header it
                        // sets under the same name wins. For example, if it sets
                        // Access-Control-Allow-Origin to a specific host, that value is kept.
                        corsHeaders.putAll(responseHeaders);
                    }
                    EasyBikeLog.verbose("H5Offline", "Headers: " + GsonUtils.toJson(corsHeaders));
                    respZip.setResponseHeaders(corsHeaders);
                    try {
                        String path = Uri.parse(url).getPath();
                        if (path.endsWith(".html")) {
                            OfflinePageTracker.trackOfflineHtml(url);
                        }
                    } catch (Exception e) {
                        // 统计失败不影响离线资源返回
                    }
                    return respZip;
                }
            } catch (Throwable e) {
                // Any lookup failure is logged at verbose level, and the request falls back to the
                // base client.
                EasyBikeLog.verbose("H5Offline", e.getMessage());

            }
            return super.shouldInterceptRequest(view, request);

        }

        /**
         * 跨域响应头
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

    public static class ProgressWebClient extends MyWebClient {
        private final List<PhInterceptor> interceptors;

        public ProgressWebClient(View mTitleBar,
                                 int fetchDocumentTitle,
                                 List<PhInterceptor> interceptors) {
            super(mTitleBar, fetchDocumentTitle);
            this.interceptors = interceptors;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Interceptors hear about progress after the base client, in list order, through the
            // shared list.
            super.onProgressChanged(view, newProgress);
            for (PhInterceptor interceptor : interceptors) {
                interceptor.onProgressChanged(view, newProgress);
            }
        }
    }

    private static final String KEY_ENABLE_PRE_REQUEST = "enable_pre_request";
    private static final String KEY_ENABLE_PRE_REQUEST_TEST = "hitch_enable_pre_request_test";
    private static final String KEY_MODULE_CODE = "hitch";

    private boolean enableJsInject = true;

    /**
     * 中台开关与灰度调试开关同时打开时才启用预请求
     *
     * @return
     */
    private boolean getEnablePreRequest() {
        // Both lookups default to false when the key is absent. The first reads the "hitch"
        // module, the second the "global" module.
        boolean enablePreRequest = ConfigCenterManager.getInstance().getModuleConfig(KEY_MODULE_CODE).getValue(KEY_ENABLE_PRE_REQUEST, false);
        // 用于灰度调试
        boolean testEnablePreRequest = ConfigCenterManager.getInstance().getModuleConfig("global").getValue(KEY_ENABLE_PRE_REQUEST_TEST, false);
        // Pre-request is on only when both switches are true.
        boolean enablePreRequest1 = enablePreRequest && testEnablePreRequest;
        return enablePreRequest1;
    }


    /**
     * 上报以供分析
     */
    private void commitUsePreRequest() {
        // The event is reported under the "hitch" module code with a single
        // enable_pre_request=true parameter.
        ApmErrorEvent event = new ApmErrorEvent("hitch_webview_use_pre_request", KEY_MODULE_CODE);
        event.putParam("enable_pre_request", "true");

        UbtTracker.getInstance().track(event);
    }

    /**
     * Only calls made before onCreate count, because onCreate is the only place the flag is read.
     */
    public void setEnableJsInject(boolean enableJsInject) {
        this.enableJsInject = enableJsInject;
    }


}
