// Stand-in for the maker's identity verification SDK (face verification through the camera), not to be had: the outcome of a verification.
package com.cytavel.identityverify;

public interface IdentityVerifyListener {
    void onSuccess(String identityId);

    void onFail(String message);
}
