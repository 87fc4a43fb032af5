/*
 * The answer of ProtocolService.getProtocolChange, held as a Serializable bean of strings. Its
 * protocolGuid and startTime are the same two values that ProtocolConfirmAction sends to agree to
 * a version.
 */
package com.cytavel.userbundle.business.userprotocol.model.entity;

import java.io.Serializable;

/**
 * The changed protocol: its summary, page, id, start and name.
 */
public class ProtocolChangeInfo implements Serializable {
    private String signDescribe;
    /**
     * The protocol's full page, as opposed to the short signDescribe.
     */
    private String protocolUrl;
    private String protocolGuid;
    /**
     * Kept as the server's string and never parsed here, so pass it back unchanged.
     */
    private String startTime;
    private String updateAgreementName;

    public String getSignDescribe() {
        return signDescribe;
    }

    public void setSignDescribe(String signDescribe) {
        this.signDescribe = signDescribe;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public String getProtocolGuid() {
        return protocolGuid;
    }

    public void setProtocolGuid(String protocolGuid) {
        this.protocolGuid = protocolGuid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUpdateAgreementName() {
        return updateAgreementName;
    }

    public void setUpdateAgreementName(String updateAgreementName) {
        this.updateAgreementName = updateAgreementName;
    }
}
