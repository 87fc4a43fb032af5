/*
 * The request body of IdCardService.checkIdCard: one ID card number, set by the constructor and
 * changeable through its setter.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Checks an ID card number against the account's.
 */
@ActionValue("user.account.checkIdCard")
public class CheckIdCardAction extends BaseApiModel implements Serializable {
    /**
     * The number is sent as given; nothing here trims it, checks it or rejects null.
     */
    private String idCard;

    public CheckIdCardAction(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
