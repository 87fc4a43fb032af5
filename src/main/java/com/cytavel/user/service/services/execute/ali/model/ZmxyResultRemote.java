/*
 * Carries three flags, needCert, zmxyFreeResult and zmxyNotOpen, each false until its setter runs.
 * The class does not tie them together, so any combination can be set. It is Serializable and is
 * the payload of IZMXYFreeRequestListener.onSuccess.
 */
package com.cytavel.user.service.services.execute.ali.model;

import java.io.Serializable;

/**
 * Deposit-free answer for other modules.
 */
public class ZmxyResultRemote implements Serializable {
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
