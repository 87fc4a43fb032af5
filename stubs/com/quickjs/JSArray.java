// Stand-in for QuickJS for Android's array (com.quickjs), see QuickJS.java.
package com.quickjs;

import org.mozilla.javascript.NativeArray;
import org.json.JSONArray;

/** An array of a context. */
public class JSArray extends JSObject {

    JSArray(JSContext context, Object value) {
        super(context, value);
    }

    public JSArray(JSContext context) {
        super(context, (Object) null);
        this.value = run(cx -> cx.newArray(context.scope(), 0));
    }

    public JSArray(JSContext context, JSONArray json) {
        super(context, (Object) null);
        this.value = run(cx -> toScript(cx, json));
    }

    public int length() {
        return run(cx -> (int) ((NativeArray) value).getLength());
    }

    public Object get(int index) {
        return run(cx -> {
            NativeArray array = (NativeArray) value;
            return index < array.getLength() ? toJava(array.get(index, array)) : null;
        });
    }

    public JSArray push(Object v) {
        run(cx -> {
            NativeArray array = (NativeArray) value;
            array.put((int) array.getLength(), array, toScript(cx, v));
            return null;
        });
        return this;
    }

    public JSONArray toJSONArray() {
        return run(cx -> (JSONArray) toJsonValue(value));
    }
}
