// Stand-in for the native crash monitor's callback of the maker's APM SDK (com.cytavel.apm.nativemonitor).
package com.cytavel.apm.nativemonitor;

public interface NativeCrashMonitorCallback {
    /** Returns true when the crash was handled and later callbacks need not see it. */
    boolean onCrashCatch(NativeCrashInfo nativeCrashInfo);
}
