/*
 * The request body of ProtocolService.confirmProtocol. The constructor takes both values, and they
 * are sent as given, with no check for null or format.
 */
package com.cytavel.userbundle.business.userprotocol.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Agrees to the protocol version that started at startTime.
 */
@ActionValue("user.protocol.confirm")
public class ProtocolConfirmAction extends BaseApiModel implements Serializable {
    private String protocolGuid;
    /**
     * Kept as a string, like protocolGuid. Together the two pick out the version being agreed to,
     * so send both from the same change answer.
     */
    private String startTime;

    public ProtocolConfirmAction(String protocolGuid, String startTime) {
        this.protocolGuid = protocolGuid;
        this.startTime = startTime;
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
}
