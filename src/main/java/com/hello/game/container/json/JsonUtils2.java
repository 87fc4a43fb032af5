package com.hello.game.container.json;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonUtils2 {

    /**
     * Copies the top-level keys of a JSON object; values keep their org.json types, and unparsable
     * input yields an empty map.
     */
    public static HashMap<String, Object> parseToMap(String str) {
        HashMap localHashMap;
        Iterator keys;
        String key;
        localHashMap=new HashMap<>();
        try{
            JSONObject jSONObject = new JSONObject(str);
            for (keys = jSONObject.keys(); keys.hasNext(); ) {
                key = (String) keys.next();
                localHashMap.put(key, jSONObject.get(key));
            }
            return localHashMap;
        }catch(Exception e){
            return localHashMap;
        }
    }

    /**
     * Returns null, never throws, when the text is not a JSON object.
     */
    public static JSONObject parseObject(String str) {
        try{
           return new JSONObject(str);
        }catch(Exception e){
            return null;
        }
    }
}
