/*
 * The request body of ZmsignService.unSign. Its one field starts null until its setter fills it.
 */
package com.cytavel.userbundle.business.zmsign.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Ends the Alipay no-password payment of a scene.
 */
@ActionValue("user.zmsign.unSign")
public class AliNoPwdPayUnSignRequest extends BaseApiModel implements Serializable {
    /**
     * The scene whose payment ends.
     */
    private String sceneType;

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
