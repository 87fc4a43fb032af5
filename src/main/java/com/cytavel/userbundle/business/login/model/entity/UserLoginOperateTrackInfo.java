package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * How the mobile was typed on the login page.
 */
public class UserLoginOperateTrackInfo implements Serializable {
    /**
     * All three fields are primitives, so an unset value reads 0, which can't be told apart from a
     * recorded 0.
     */
    private int inputType;
    private long inputTime;
    private int inputBack;

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public long getInputTime() {
        return inputTime;
    }

    public void setInputTime(long inputTime) {
        this.inputTime = inputTime;
    }

    public int getInputBack() {
        return inputBack;
    }

    public void setInputBack(int inputBack) {
        this.inputBack = inputBack;
    }
}
