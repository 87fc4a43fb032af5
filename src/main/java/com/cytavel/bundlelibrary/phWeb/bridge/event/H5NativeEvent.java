package com.cytavel.bundlelibrary.phWeb.bridge.event;

/**
 * What a page sends to the native side over the event bus: its text as the page gave it.
 */
public class H5NativeEvent {
    private final String message;

    public H5NativeEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
