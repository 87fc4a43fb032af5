/*
 * Turns a JSON object string into either a flat key-to-value map or a JSONObject, and hides parse
 * failures from callers.
 */
package com.hello.game.container.json;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonUtils2 {

    public static HashMap<String, Object> parseToMap(String json) {
        HashMap map;
        Iterator keys;
        String key;
        map=new HashMap<>();
        try{
            JSONObject jsonObject = new JSONObject(json);
            for (keys = jsonObject.keys(); keys.hasNext(); ) {
                key = (String) keys.next();
                // Values are kept as org.json returns them, so nested objects stay JSONObject and
                // arrays stay JSONArray.
                map.put(key, jsonObject.get(key));
            }
            return map;
        }catch(Exception e){
            // On malformed or null input the caller gets an empty map instead of an exception.
            return map;
        }
    }

    public static JSONObject parseObject(String json) {
        try{
           return new JSONObject(json);
        }catch(Exception e){
            return null;
        }
    }
}
