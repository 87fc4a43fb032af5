/*
 * A serializable holder of the ID card match check, filled only through setters. Which fields
 * matter depends on scene: scene 1 uses realName and mobile, scene 2 uses mobile or encryptUid,
 * and cardId is set in both.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Checks that an ID card number matches the account (scene 1 by name and login mobile, 2 by mobile or encrypted id).
 */
@ActionValue("user.account.checkIdCardInfoMatch")
public class CheckIDCardInfoMatchAction extends BaseApiModel implements Serializable {
    private String realName;
    /**
     * A primitive int, so an unset scene reads as 0, which is neither scene 1 nor scene 2.
     */
    private int scene;
    private String mobile;
    /**
     * In scene 2 this can name the account instead of a mobile.
     */
    private String encryptUid;
    /**
     * The ID card number under check; GetUserFaceAuthInfoAction carries the same number onward.
     */
    private String cardId;
    private String clientId;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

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

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
