// Stand-in for the maker's debug-kit module in its no-op build (com.cytavel.doraemonkitnoop), not to be had: installs nothing and picks no environment, so the app's own one stands.
package com.cytavel.doraemonkitnoop;

import android.app.Application;

public final class HbDoraemonKitService {

    private HbDoraemonKitService() {
    }

    public static void install(Application application) {
    }

    /**
     * The environment chosen in the kit's panel; null when none is (always, in the no-op build).
     */
    public static String getEnvTag(String envTag) {
        return null;
    }
}
