/*
 * Request body for certifying the account. CertificateResultReconfirmActivity builds it in one
 * step from its front, back, name, idNumber and validity extras, in that order.
 */
package com.cytavel.userbundle.business.certificatephone.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Certifies the account with the ID card photos and what the user confirmed was read from them.
 */
@ActionValue("user.account.confirmIdPhoto")
public class ConfirmIdentityAction extends BaseApiModel implements Serializable {
    /**
     * Filled from the front extra; UserOkrPhotoIdAction sends the same two photo fields under the
     * same names.
     */
    private String prosIdPhotoUrl;
    private String consIdPhotoUrl;
    private String name;
    private String idNumber;
    /**
     * Filled from the validity extra, so the wire name differs from the extras key.
     */
    private String idValidityDate;

    /**
     * All five parameters are Strings, so a swapped argument still compiles; there is no
     * constructor without arguments.
     */
    public ConfirmIdentityAction(String prosIdPhotoUrl, String consIdPhotoUrl, String name, String idNumber, String idValidityDate) {
        this.prosIdPhotoUrl = prosIdPhotoUrl;
        this.consIdPhotoUrl = consIdPhotoUrl;
        this.name = name;
        this.idNumber = idNumber;
        this.idValidityDate = idValidityDate;
    }

    public String getProsIdPhotoUrl() {
        return prosIdPhotoUrl;
    }

    public void setProsIdPhotoUrl(String prosIdPhotoUrl) {
        this.prosIdPhotoUrl = prosIdPhotoUrl;
    }

    public String getConsIdPhotoUrl() {
        return consIdPhotoUrl;
    }

    public void setConsIdPhotoUrl(String consIdPhotoUrl) {
        this.consIdPhotoUrl = consIdPhotoUrl;
    }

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
