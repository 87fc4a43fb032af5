// Stand-in for QuickJS for Android's value (com.quickjs), see QuickJS.java.
package com.quickjs;

import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** A value of a context: an object, array or function (the primitives come out as Java values). */
public class JSValue {

    protected JSContext context;
    protected Object value;

    JSValue(JSContext context, Object value) {
        this.context = context;
        this.value = value;
    }

    public JSContext getContext() {
        return context;
    }

    public boolean isUndefined() {
        return value == null || value instanceof Undefined;
    }

    public boolean isReleased() {
        return context == null || context.released || context.getQuickJS().isReleased();
    }

    /**
     * Frees nothing in this stub, unlike the library, which releases the value's native reference.
     */
    public void close() {
    }

    /** Runs the block under the runtime's lock inside an entered Rhino context. */
    <T> T run(Block<T> block) {
        if (isReleased()) {
            throw new IllegalStateException("The JSContext has been released");
        }
        QuickJS runtime = context.getQuickJS();
        synchronized (runtime) {
            Context cx = runtime.enter();
            try {
                return block.run(cx);
            } catch (RhinoException e) {
                // Errors are named after Rhino's exception class, such as EcmaError, not after the
                // script's error type as QuickJS names them.
                throw new QuickJSException(e.getClass().getSimpleName(), e.details());
            } finally {
                Context.exit();
            }
        }
    }

    interface Block<T> {
        T run(Context cx);
    }

    /** A script value as the Java side sees it. */
    Object toJava(Object v) {
        if (v == null || v instanceof Undefined) return null;
        if (v instanceof Wrapper) v = ((Wrapper) v).unwrap();
        if (v instanceof ConsString || v instanceof CharSequence) return v.toString();
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) <= Integer.MAX_VALUE) {
                return (int) d;
            }
            return d;
        }
        if (v instanceof Boolean) return v;
        if (v instanceof NativeArray) return new JSArray(context, v);
        if (v instanceof Function) return new JSFunction(context, v);
        if (v instanceof Scriptable) return new JSObject(context, v);
        return v;
    }

    /** A Java value as the script sees it; JSON and collections are copied in. */
    Object toScript(Context cx, Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof JSValue) return ((JSValue) v).value;
        if (v instanceof CharSequence) return v.toString();
        if (v instanceof Boolean) return v;
        if (v instanceof Number) return ((Number) v).doubleValue();
        Scriptable scope = context.scope();
        if (v instanceof JSONObject) {
            JSONObject json = (JSONObject) v;
            Scriptable obj = cx.newObject(scope);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                obj.put(key, obj, toScript(cx, json.opt(key)));
            }
            return obj;
        }
        if (v instanceof JSONArray) {
            JSONArray json = (JSONArray) v;
            Object[] items = new Object[json.length()];
            for (int i = 0; i < items.length; i++) items[i] = toScript(cx, json.opt(i));
            return cx.newArray(scope, items);
        }
        if (v instanceof Map) {
            Scriptable obj = cx.newObject(scope);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                obj.put(String.valueOf(e.getKey()), obj, toScript(cx, e.getValue()));
            }
            return obj;
        }
        if (v instanceof List) {
            List<?> list = (List<?>) v;
            Object[] items = new Object[list.size()];
            for (int i = 0; i < items.length; i++) items[i] = toScript(cx, list.get(i));
            return cx.newArray(scope, items);
        }
        return Context.javaToJS(v, scope);
    }
}
