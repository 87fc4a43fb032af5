// Stand-in for the maker's identity verification SDK (face verification through the camera, a device), not to be had: no face can be taken here, so every verification fails unless a test set the id of a passed one.
package com.cytavel.identityverify;

import android.content.Context;

public final class IdentityVerifyManager {

    public static final IdentityVerifyManager instance = new IdentityVerifyManager();

    private volatile String nextIdentityId;
    private volatile String lastUrl;

    private IdentityVerifyManager() {
    }

    /** Runs the verification of url with authToken; the listener hears at once. */
    public void startVerify(Context context, String url, String authToken, String extra, IdentityVerifyListener listener) {
        lastUrl = url;
        String identityId = nextIdentityId;
        nextIdentityId = null;
        if (identityId != null) {
            listener.onSuccess(identityId);
        } else {
            listener.onFail("no camera to verify the face");
        }
    }

    /** The url of the last verification started. */
    public String getLastUrl() {
        return lastUrl;
    }

    /** Test only: the id that the next verification passes with. */
    public void setNextIdentityId(String identityId) {
        nextIdentityId = identityId;
    }
}
