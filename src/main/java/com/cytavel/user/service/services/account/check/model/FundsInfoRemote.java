/*
 * Serializable holder for three funds-status values, with plain get/set pairs and no checks. Unset
 * ints read 0 and the flag reads false. Status codes are bare ints with no constants defined here.
 */
package com.cytavel.user.service.services.account.check.model;

import java.io.Serializable;

/**
 * The account's funds status, as other modules see it.
 */
public class FundsInfoRemote implements Serializable {
    private int accountStatus;
    private int certStatus;
    /**
     * Read through isFreezeReturnFault, the bean-style getter for a boolean.
     */
    private boolean freezeReturnFault;

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public boolean isFreezeReturnFault() {
        return freezeReturnFault;
    }

    public void setFreezeReturnFault(boolean freezeReturnFault) {
        this.freezeReturnFault = freezeReturnFault;
    }
}
