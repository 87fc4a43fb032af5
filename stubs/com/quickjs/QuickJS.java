// Stand-in for QuickJS for Android (com.quickjs), whose JNI engine runs on Android devices only:
// the same runtime, contexts and values over Mozilla Rhino, a JVM JavaScript engine.
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

/** A JavaScript runtime; every value made in its contexts is used under its lock. */
public class QuickJS {

    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setOptimizationLevel(-1);
            return cx;
        }
    };

    private boolean released;

    public static QuickJS createRuntime() {
        return new QuickJS();
    }

    public JSContext createContext() {
        return new JSContext(this);
    }

    public boolean isReleased() {
        return released;
    }

    public void close() {
        released = true;
    }

    Context enter() {
        return FACTORY.enterContext();
    }
}
