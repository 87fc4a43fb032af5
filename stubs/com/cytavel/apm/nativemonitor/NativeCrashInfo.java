// Stand-in for the native crash description of the maker's APM SDK (com.cytavel.apm.nativemonitor).
package com.cytavel.apm.nativemonitor;

public final class NativeCrashInfo {

    private final String nativeStackTrace;

    public NativeCrashInfo(String nativeStackTrace) {
        this.nativeStackTrace = nativeStackTrace;
    }

    public String getNativeStackTrace() {
        return nativeStackTrace;
    }
}
