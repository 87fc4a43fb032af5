// Stand-in for the native crash monitor of the maker's APM SDK (com.cytavel.apm.nativemonitor), whose
// native signal handler can't run here: keeps the callbacks and hands them each native crash reported
// to it.
package com.cytavel.apm.nativemonitor;

import java.util.ArrayList;
import java.util.List;

public final class NativeCrashMonitor {

    private static final NativeCrashMonitor INSTANCE = new NativeCrashMonitor();

    private final List<NativeCrashMonitorCallback> callbacks = new ArrayList<>();

    private NativeCrashMonitor() {
    }

    public static NativeCrashMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addNativeCrashMonitorCallback(NativeCrashMonitorCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Hands a native crash to the callbacks, as the signal handler does.
     */
    public synchronized void reportCrash(NativeCrashInfo info) {
        for (NativeCrashMonitorCallback callback : new ArrayList<>(callbacks)) {
            if (callback.onCrashCatch(info)) {
                return;
            }
        }
    }
}
