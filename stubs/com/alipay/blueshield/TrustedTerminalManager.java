// Stand-in for Ant Blueshield (not served; a native component): its modules need the native library,
// which this build does not have, so getting the manager fails.
package com.alipay.blueshield;

import android.content.Context;

public final class TrustedTerminalManager {

    private TrustedTerminalManager() {
    }

    public static TrustedTerminalManager getInstance(Context context, String authCode) {
        throw new IllegalStateException("Blueshield's native library is not in this build");
    }

    public Object getModule(Class<?> module) {
        throw new IllegalStateException("Blueshield is not in this build");
    }
}
