/*
 * Holds the recognizeIdPhoto answer; its three fields have the same names as the matching fields
 * of ConfirmIdentityAction.
 */
package com.cytavel.userbundle.business.certificatephone.model.entity;

import java.io.Serializable;

/**
 * What was read from an ID card photo.
 */
public class IdPhotoInfo implements Serializable {
    /**
     * All three stay null when the answer lacks them, so callers must check before showing them.
     */
    private String name;
    private String idNumber;
    private String idValidityDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdValidityDate() {
        return idValidityDate;
    }

    public void setIdValidityDate(String idValidityDate) {
        this.idValidityDate = idValidityDate;
    }
}
