// Stand-in for mPaaS storage encryption (not served): it encrypts with SecurityGuard's native key,
// which this build does not have, so every call fails.
package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.content.ContextWrapper;

public final class TaobaoSecurityEncryptor {

    private TaobaoSecurityEncryptor() {
    }

    public static byte[] encrypt(ContextWrapper context, byte[] data) {
        throw notInBuild();
    }

    public static byte[] encrypt(ContextWrapper context, byte[] data, String resourceName) {
        throw notInBuild();
    }

    public static String encrypt(ContextWrapper context, String data) {
        throw notInBuild();
    }

    public static byte[] decrypt(ContextWrapper context, byte[] data) {
        throw notInBuild();
    }

    public static byte[] decrypt(ContextWrapper context, byte[] data, String resourceName) {
        throw notInBuild();
    }

    public static String decrypt(ContextWrapper context, String data) {
        throw notInBuild();
    }

    private static IllegalStateException notInBuild() {
        return new IllegalStateException("SecurityGuard's native library is not in this build");
    }
}
