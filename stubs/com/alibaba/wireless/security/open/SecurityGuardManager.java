// Stand-in for Alibaba SecurityGuard (not served): its keys and signing live in a native library that
// this build does not have, so getting the manager fails as it does when that library is missing.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;

public final class SecurityGuardManager {

    /** The error code that this stand-in gives: no native library. */
    public static final int ERROR_NO_NATIVE_LIBRARY = 106;

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        throw new SecException("SecurityGuard's native library is not in this build", ERROR_NO_NATIVE_LIBRARY);
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        throw new IllegalStateException("SecurityGuard is not in this build");
    }

    public <T> T getInterface(Class<T> component) throws SecException {
        throw new SecException("SecurityGuard is not in this build", ERROR_NO_NATIVE_LIBRARY);
    }
}
