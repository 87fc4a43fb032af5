// Stand-in for QuickJS for Android's function (com.quickjs), see QuickJS.java.
package com.quickjs;

/** A function of a context. */
public class JSFunction extends JSObject {
    JSFunction(JSContext context, Object value) {
        super(context, value);
    }
}
