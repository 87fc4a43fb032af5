/*
 * The request body of ZmsignService.sign. With no constructor, both fields start null and are
 * filled through setters before sending.
 */
package com.cytavel.userbundle.business.zmsign.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the Alipay no-password payment sign URL of a scene.
 */
@ActionValue("user.zmsign.sign")
public class AliNoPwdPaySignRequest extends BaseApiModel implements Serializable {
    /**
     * Where Alipay returns after signing.
     */
    private String aliPayReturnUrl;
    /**
     * Names the scene, as AliNoPwdPayUnSignRequest does when it ends the payment.
     */
    private String sceneType;

    public String getAliPayReturnUrl() {
        return aliPayReturnUrl;
    }

    public void setAliPayReturnUrl(String aliPayReturnUrl) {
        this.aliPayReturnUrl = aliPayReturnUrl;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
