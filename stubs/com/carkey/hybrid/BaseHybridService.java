// Stand-in for the maker's hybrid (web page to native) bridge library, which can't be had: base of the native services that pages call, answering through a callback handler.
package com.carkey.hybrid;

import org.json.JSONObject;

public abstract class BaseHybridService {

    /** Sends a service's answer back to the page under the call's callback id. */
    public interface JsCallbackHandler {
        void callbackOk(JSONObject data, String callbackId);
    }
}
