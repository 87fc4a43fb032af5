/*
 * Holds the account details for requesting the face verification after the ID card check has
 * passed, set one by one through setters. It repeats that check's mobile, encryptUid, cardId and
 * clientId.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the face verification of the account that passed the ID card check.
 */
@ActionValue("user.account.faceAuthInfo")
public class GetUserFaceAuthInfoAction extends BaseApiModel implements Serializable {
    private String mobile;
    private String encryptUid;
    private String cardId;
    /**
     * A String here, while CheckIDCardInfoMatchAction keeps its scene as an int, so a caller
     * reusing that value has to convert it.
     */
    private String scene;
    private String clientId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public void setEncryptUid(String encryptUid) {
        this.encryptUid = encryptUid;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
