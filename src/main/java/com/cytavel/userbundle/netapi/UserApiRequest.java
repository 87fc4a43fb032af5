package com.cytavel.userbundle.netapi;

import com.cytavel.corebundle.net.model.api.ApiRequest;

/**
 * A request of the user module in the command framework: its method, sent to the module's host.
 */
public abstract class UserApiRequest<Data> extends ApiRequest<Data> {

    public UserApiRequest(String method, String host) {
        super(method, host);
    }
}
