/*
 * Serializable holder of three independent flags with getters and setters; each is false until
 * set. Nothing here keeps them exclusive, so a caller reading them must decide which flag wins
 * when several are true.
 */
package com.cytavel.userbundle.business.deposit.model.entity;

import java.io.Serializable;

/**
 * Deposit-free answer: free, not opened, or a certification needed first.
 */
public class ZmxyResult implements Serializable {
    private boolean needCert;
    private boolean zmxyFreeResult;
    private boolean zmxyNotOpen;

    public boolean isNeedCert() {
        return needCert;
    }

    public void setNeedCert(boolean needCert) {
        this.needCert = needCert;
    }

    public boolean isZmxyFreeResult() {
        return zmxyFreeResult;
    }

    public void setZmxyFreeResult(boolean zmxyFreeResult) {
        this.zmxyFreeResult = zmxyFreeResult;
    }

    public boolean isZmxyNotOpen() {
        return zmxyNotOpen;
    }

    public void setZmxyNotOpen(boolean zmxyNotOpen) {
        this.zmxyNotOpen = zmxyNotOpen;
    }
}
