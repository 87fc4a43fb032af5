// Stand-in for QuickJS for Android's object (com.quickjs), see QuickJS.java.
package com.quickjs;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.json.JSONArray;
import org.json.JSONObject;

/** An object of a context. */
public class JSObject extends JSValue {

    JSObject(JSContext context, Object value) {
        super(context, value);
    }

    public JSObject(JSContext context) {
        super(context, null);
        this.value = run(cx -> cx.newObject(context.scope()));
    }

    public JSObject(JSContext context, JSONObject json) {
        super(context, null);
        this.value = run(cx -> toScript(cx, json));
    }

    Scriptable scriptable() {
        return (Scriptable) value;
    }

    public JSObject set(String key, Object v) {
        run(cx -> {
            ScriptableObject.putProperty(scriptable(), key, toScript(cx, v));
            return null;
        });
        return this;
    }

    public Object get(String key) {
        return run(cx -> {
            Object v = ScriptableObject.getProperty(scriptable(), key);
            return v == Scriptable.NOT_FOUND ? null : toJava(v);
        });
    }

    public boolean contains(String key) {
        return run(cx -> ScriptableObject.hasProperty(scriptable(), key));
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : String.valueOf(v);
    }

    public JSObject getObject(String key) {
        Object v = get(key);
        return v instanceof JSObject ? (JSObject) v : null;
    }

    public String[] getKeys() {
        return run(cx -> {
            Object[] ids = scriptable().getIds();
            String[] keys = new String[ids.length];
            for (int i = 0; i < ids.length; i++) keys[i] = String.valueOf(ids[i]);
            return keys;
        });
    }

    public JSObject registerJavaMethod(JavaCallback callback, String name) {
        return register(name, (receiver, args) -> callback.invoke(receiver, args));
    }

    public JSObject registerJavaMethod(JavaVoidCallback callback, String name) {
        return register(name, (receiver, args) -> {
            callback.invoke(receiver, args);
            return null;
        });
    }

    private JSObject register(String name, JavaCallback callback) {
        JSContext ctx = context;
        run(cx -> {
            BaseFunction function = new BaseFunction(ctx.scope(), ScriptableObject.getFunctionPrototype(ctx.scope())) {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    JSObject receiver = thisObj == null ? null : new JSObject(ctx, thisObj);
                    JSArray array = new JSArray(ctx, cx.newArray(scope, args));
                    return toScript(cx, callback.invoke(receiver, array));
                }
            };
            ScriptableObject.putProperty(scriptable(), name, function);
            return null;
        });
        return this;
    }

    /** Calls the function stored under name with this object as its receiver. */
    public Object executeFunction(String name, JSArray args) {
        return run(cx -> {
            Object f = ScriptableObject.getProperty(scriptable(), name);
            if (!(f instanceof Function)) {
                throw new QuickJSException("TypeError", name + " is not a function");
            }
            Object[] argv = args == null ? new Object[0] : ((NativeArray) args.value).toArray();
            return toJava(((Function) f).call(cx, context.scope(), scriptable(), argv));
        });
    }

    public void executeVoidFunction(String name, JSArray args) {
        executeFunction(name, args);
    }

    public JSONObject toJSONObject() {
        return run(cx -> toJson(scriptable()));
    }

    static JSONObject toJson(Scriptable obj) {
        JSONObject json = new JSONObject();
        for (Object id : obj.getIds()) {
            String key = String.valueOf(id);
            Object v = ScriptableObject.getProperty(obj, key);
            try {
                json.put(key, toJsonValue(v));
            } catch (Exception ignored) {
            }
        }
        return json;
    }

    static Object toJsonValue(Object v) {
        JSValue plain = new JSValue(null, null);
        if (v instanceof Function) return null;
        if (v instanceof NativeArray) {
            NativeArray array = (NativeArray) v;
            JSONArray json = new JSONArray();
            for (Object item : array.toArray()) json.put(toJsonValue(item));
            return json;
        }
        if (v instanceof Scriptable) return toJson((Scriptable) v);
        Object java = plain.toJava(v);
        return java == null ? JSONObject.NULL : java;
    }
}
