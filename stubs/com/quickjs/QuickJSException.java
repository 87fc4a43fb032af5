// Stand-in for QuickJS for Android's script error (com.quickjs), see QuickJS.java.
package com.quickjs;

public class QuickJSException extends RuntimeException {
    public QuickJSException(String name, String message) {
        super(name + ": " + message);
    }
}
