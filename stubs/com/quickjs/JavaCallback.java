// Stand-in for QuickJS for Android's Java function (com.quickjs), see QuickJS.java.
package com.quickjs;

public interface JavaCallback {
    Object invoke(JSObject receiver, JSArray args);
}
