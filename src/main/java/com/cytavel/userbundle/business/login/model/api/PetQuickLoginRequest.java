/*
 * Wraps the carrier's one-tap fields in a nested PlatformUserAuthRequest rather than holding them
 * directly as QuickLoginRequest does, and adds the share fields and registerSource that
 * LoginAction also carries. Every field starts null and is set through setters.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * The pet app's one-tap login, with the share attribution of the install.
 */
@ActionValue("pet.user.app.user.quickLogin")
public class PetQuickLoginRequest extends BaseApiModel implements Serializable {
    private String shareUserId;
    private String shareId;
    private String registerSource;
    /**
     * Holds the carrier token and the device's place; if it is left null, none of those fields are
     * set on the request.
     */
    private PlatformUserAuthRequest platformUserAuthRequest;

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public void setRegisterSource(String registerSource) {
        this.registerSource = registerSource;
    }

    public PlatformUserAuthRequest getPlatformUserAuthRequest() {
        return platformUserAuthRequest;
    }

    public void setPlatformUserAuthRequest(PlatformUserAuthRequest platformUserAuthRequest) {
        this.platformUserAuthRequest = platformUserAuthRequest;
    }
}
