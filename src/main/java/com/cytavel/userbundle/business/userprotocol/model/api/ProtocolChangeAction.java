package com.cytavel.userbundle.business.userprotocol.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks whether the user protocol changed since the user agreed.
 */
@ActionValue("user.protocol.change")
public class ProtocolChangeAction extends BaseApiModel implements Serializable {
}
