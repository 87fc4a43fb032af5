// Stand-in for the maker's hybrid (web page to native) bridge library, which can't be had: one call from a page, with its arguments and the id its answer goes back under.
package com.carkey.hybrid;

import org.json.JSONObject;

public class JsCallProto {

    public String callbackId;
    public JSONObject args;
    /** The arguments as the page sent them, JSON text. */
    public String model;

    public JsCallProto(String callbackId, JSONObject args) {
        this.callbackId = callbackId;
        this.args = args;
        this.model = args == null ? null : args.toString();
    }

    /** A call that carries a callback id can be answered. */
    public boolean canJsCallback() {
        return callbackId != null && !callbackId.isEmpty();
    }
}
