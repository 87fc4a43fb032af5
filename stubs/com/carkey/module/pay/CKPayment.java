// Stand-in for the CKPayment SDK (com.carkey.module.pay), a payment SDK not to be had: keeps the token source it is set up with; no payment is made here.
package com.carkey.module.pay;

import com.carkey.module.pay.intf.IToken;

public final class CKPayment {

    private static final CKPayment INSTANCE = new CKPayment();

    private volatile IToken token;

    private CKPayment() {
    }

    public static CKPayment getInstance() {
        return INSTANCE;
    }

    public void init(IToken token) {
        this.token = token;
    }

    /**
     * Where the SDK reads the user's token and ticket; null before init.
     */
    public IToken getToken() {
        return token;
    }
}
