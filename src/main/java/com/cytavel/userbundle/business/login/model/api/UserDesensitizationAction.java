/*
 * Sends one ID card number, fixed at construction, and asks for the masked account details tied to
 * it; the field holds the number exactly as it was given.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the masked account details of an ID card.
 */
@ActionValue("user.account.desensitization")
public class UserDesensitizationAction extends BaseApiModel implements Serializable {
    private String idCard;

    /**
     * There is no no-argument constructor, so the card number is always passed in when the object
     * is built.
     */
    public UserDesensitizationAction(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
