// Stand-in for the maker's Lottie fork's failure hook (com.airbnb.lottie.hellobike), not to be had: holds the callback that animation failures are handed to.
package com.airbnb.lottie.hellobike;

public final class LottieFaiureInterceptor {

    private static volatile Callback callback;

    private LottieFaiureInterceptor() {
    }

    /**
     * Sets the callback that an animation's failure is handed to.
     */
    public static void a(Callback cb) {
        callback = cb;
    }

    public interface Callback {
        /**
         * True when the failure is handled and must not be thrown.
         */
        boolean a(Throwable t);
    }
}
