/*
 * Keeps one process-wide map of keyed listeners and broadcasts to every one of them, either a data
 * map through onAction or a loading-finished signal through onLoadingOver. Listeners run in
 * HashMap iteration order, not in the order they were registered.
 */
package com.hello.game.container;

import java.util.HashMap;
import java.util.Map;

public class ListenerRegistry {

    private static ListenerRegistry instance;
    private Map<String, OnActionListener> listeners = new HashMap();

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public void register(String key, OnActionListener onActionListener) {
        // A second register with a key that is already present is ignored, so the first listener
        // stays until unregister removes that key.
        if (!listeners.containsKey(key)) {
            listeners.put(key, onActionListener);
        }
    }

    public void unregister(String key) {
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }

    public void notifyWithData(HashMap<String,Object> object){
        for(Map.Entry<String, OnActionListener> entry : listeners.entrySet()){
            entry.getValue().onAction(object);
        }
    }
    public void notifyAllListeners(){
        for(Map.Entry<String, OnActionListener> entry : listeners.entrySet()){
            entry.getValue().onLoadingOver();
        }
    }


}
