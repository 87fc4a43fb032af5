// Stand-in for MobTech SecVerify (not served): the result of a verification, its login token.
package com.mob.secverify.datatype;

public class VerifyResult {

    private final String token;

    public VerifyResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
