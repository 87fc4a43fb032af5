// Stand-in for QuickJS for Android's Java function without result (com.quickjs), see QuickJS.java.
package com.quickjs;

public interface JavaVoidCallback {
    void invoke(JSObject receiver, JSArray args);
}
