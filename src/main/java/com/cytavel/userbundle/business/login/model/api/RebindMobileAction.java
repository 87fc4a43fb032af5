/*
 * Holds what binding a new mobile after identity verification needs: the passed face
 * verification's faceOrderId, a code, the new and old mobiles, the encrypted account id and
 * clientId. Every field starts null and is set through setters.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Binds a new mobile to the account after identity verification.
 */
@ActionValue("user.account.rebindMobile")
public class RebindMobileAction extends BaseApiModel implements Serializable {
    /**
     * The same kind of face verification id that ContinueLoginAction sends.
     */
    private String faceOrderId;
    private String code;
    /**
     * The new mobile; oldMobile holds the one being replaced, so swapping the two setters'
     * arguments binds the wrong number.
     */
    private String mobile;
    private String oldMobile;
    private String encryptUid;
    private String clientId;

    public String getFaceOrderId() {
        return faceOrderId;
    }

    public void setFaceOrderId(String faceOrderId) {
        this.faceOrderId = faceOrderId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOldMobile() {
        return oldMobile;
    }

    public void setOldMobile(String oldMobile) {
        this.oldMobile = oldMobile;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public void setEncryptUid(String encryptUid) {
        this.encryptUid = encryptUid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
