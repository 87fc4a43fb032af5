package com.cytavel.userbundle.netapi;

/**
 * A request of the user module whose answer carries no data.
 */
public class UserEmptyApiRequest extends UserApiRequest<Object> {

    public UserEmptyApiRequest(String method, String host) {
        super(method, host);
    }

    @Override
    public Class<Object> getDataClazz() {
        return Object.class;
    }
}
