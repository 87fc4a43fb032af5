/*
 * Dispatches a named action with JSON parameters, where "getInfo" calls fetchInfo. The parsed
 * parameters and the callback are kept in fields for the handler methods to use.
 */
package com.hello.game.container.service;

import com.hello.game.container.json.JsonUtils2;
import com.hello.game.container.controller.TrackEventController;

import java.util.HashMap;

class ServiceHandler {

    private CallBack callback;
    private HashMap<String,Object> params;

    public void handleRequest(String action, String paramsJson, CallBack callback) {
        // Each call replaces the params and callback left by the previous call.
        this.params = JsonUtils2.parseToMap(paramsJson);
        this.callback = callback;
        // The action must be non-null. Malformed paramsJson only produces an empty params map.
        if (action.equals("getInfo")) {
            fetchInfo();
        } else if (action.equals("request")) {
        } else if (action.equals("trackEvent")) {
        }
    }

    public void forwardEvent(HashMap<String,String> eventParams) {
        // A new controller is created for every forwarded event.
        TrackEventController controller=new TrackEventController();
        controller.dispatchEvent(eventParams);
    }

    public void fetchInfo() {
    }

    public void onRequest() {
    }

    public void onTrackEvent() {
    }


    public void onResult(HashMap<String,String> result) {
    }


}
