// Stand-in for QuickJS for Android's context (com.quickjs), see QuickJS.java.
package com.quickjs;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** A context: its global object and the scripts run in it. */
public class JSContext extends JSObject {

    private final QuickJS quickJS;
    boolean released;

    JSContext(QuickJS quickJS) {
        super(null, (Object) null);
        this.quickJS = quickJS;
        this.context = this;
        this.value = run(cx -> cx.initStandardObjects());
    }

    public QuickJS getQuickJS() {
        return quickJS;
    }

    Scriptable scope() {
        return (Scriptable) value;
    }

    public Object executeScript(String source, String fileName) {
        return run(cx -> toJava(cx.evaluateString(scope(), source, fileName, 1, null)));
    }

    /** Runs the script and gives its value, which must be an object. */
    public JSObject executeObjectScript(String source, String fileName) {
        Object result = executeScript(source, fileName);
        if (!(result instanceof JSObject)) {
            throw new QuickJSException("TypeError", fileName + " does not give an object");
        }
        return (JSObject) result;
    }

    @Override
    public void close() {
        released = true;
    }
}
