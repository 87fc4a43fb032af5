/*
 * Answer of both UserThirdAuthService calls: a redirect URL, the list of scopes asked for, the
 * agreement link, a logo and a description. It declares no constructor, so each field is null
 * until set, and no setter checks its value.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Where the third-party platform goes on, or what the user must grant it first.
 */
public class UserThirdAuthInfo implements Serializable {
    private String redirectUrl;
    /**
     * A list of plain strings, the same shape UserThirdAuthActivity reads from its "authScope"
     * extra and joins one per line.
     */
    private List<String> authScope;
    private String protocolLink;
    private String logo;
    private String thirdDesc;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public List<String> getAuthScope() {
        return authScope;
    }

    public void setAuthScope(List<String> authScope) {
        this.authScope = authScope;
    }

    public String getProtocolLink() {
        return protocolLink;
    }

    public void setProtocolLink(String protocolLink) {
        this.protocolLink = protocolLink;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getThirdDesc() {
        return thirdDesc;
    }

    public void setThirdDesc(String thirdDesc) {
        this.thirdDesc = thirdDesc;
    }
}
