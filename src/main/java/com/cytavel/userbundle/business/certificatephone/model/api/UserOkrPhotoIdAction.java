/*
 * Request body for UserCertificatePhotoService.recognizeIdPhoto, whose answer is an IdPhotoInfo
 * with a name, an ID number and a validity date.
 */
package com.cytavel.userbundle.business.certificatephone.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Reads the two sides of an ID card photo.
 */
@ActionValue("user.account.recognizeIdPhoto")
public class UserOkrPhotoIdAction extends BaseApiModel implements Serializable {
    /**
     * Same field names as in ConfirmIdentityAction.
     */
    private String prosIdPhotoUrl;
    private String consIdPhotoUrl;

    /**
     * Both parameters are Strings with pros first, so swapping them still compiles.
     */
    public UserOkrPhotoIdAction(String prosIdPhotoUrl, String consIdPhotoUrl) {
        this.prosIdPhotoUrl = prosIdPhotoUrl;
        this.consIdPhotoUrl = consIdPhotoUrl;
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
}
