// Stand-in for the maker's hybrid (web page to native) bridge library, which can't be had: base of the native services that pages call, answering through a callback handler.
// attach(activity, webView) gives the page the object "HybridBridge" with call(service, method, model, callbackId); a call
// runs, on the main thread, the @HybridMethod of that name in a new instance of the service registered under its
// @HybridService name, with the page's activity and web view; answers run window.hybridCallback(callbackId, ok, data, msg).
package com.carkey.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseHybridService {

    /** Sends a service's answer back to the page under the call's callback id. */
    public interface JsCallbackHandler {
        void callbackOk(JSONObject data, String callbackId);

        /** Answers with data given as JSON text. */
        void callbackOk(String data, String callbackId);

        /** Tells the page its call failed; a handler that can't tell failures apart ignores them. */
        default void callbackFail(JSONObject data, String msg, String callbackId) {
        }
    }

    private static final Map<String, Class<? extends BaseHybridService>> SERVICES = new ConcurrentHashMap<>();

    protected Activity activity;
    protected WebView webView;
    protected JsCallbackHandler jsCallbackHandler;

    /** Makes the service callable under the name of its @HybridService. */
    public static void register(Class<? extends BaseHybridService> service) {
        SERVICES.put(service.getAnnotation(HybridService.class).name(), service);
    }

    /** Runs method of a new service for the page in webView; false when there is none. */
    public static boolean dispatch(Activity activity, WebView webView, String service, String method, JsCallProto proto) {
        Class<? extends BaseHybridService> type = SERVICES.get(service);
        if (type == null) {
            return false;
        }
        try {
            for (Method target : type.getMethods()) {
                if (target.getName().equals(method) && target.isAnnotationPresent(HybridMethod.class)) {
                    BaseHybridService instance = type.newInstance();
                    instance.activity = activity;
                    instance.webView = webView;
                    instance.jsCallbackHandler = new PageCallbackHandler(webView);
                    target.invoke(instance, proto);
                    return true;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** The result of an activity the service started for the page; the base has none to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Lets the page in webView call the registered services. */
    public static void attach(Activity activity, WebView webView) {
        Handler main = new Handler(Looper.getMainLooper());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(String service, String method, String model, String callbackId) {
                main.post(() -> {
                    JSONObject args = null;
                    try {
                        args = model == null ? null : new JSONObject(model);
                    } catch (Exception ignored) {
                    }
                    dispatch(activity, webView, service, method, new JsCallProto(callbackId, args));
                });
            }
        }, "HybridBridge");
    }

    private static final class PageCallbackHandler implements JsCallbackHandler {
        private final WebView webView;

        PageCallbackHandler(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void callbackOk(JSONObject data, String callbackId) {
            answer(callbackId, true, data, "");
        }

        @Override
        public void callbackOk(String data, String callbackId) {
            answer(callbackId, true, data, "");
        }

        @Override
        public void callbackFail(JSONObject data, String msg, String callbackId) {
            answer(callbackId, false, data, msg == null ? "" : msg);
        }

        private void answer(String callbackId, boolean ok, JSONObject data, String msg) {
            answer(callbackId, ok, data == null ? null : data.toString(), msg);
        }

        private void answer(String callbackId, boolean ok, String data, String msg) {
            if (callbackId == null || callbackId.isEmpty()) {
                return;
            }
            String script = "window.hybridCallback(" + JSONObject.quote(callbackId) + ", " + ok + ", "
                    + (data == null ? "null" : data) + ", " + JSONObject.quote(msg) + ")";
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
