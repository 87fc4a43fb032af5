/*
 * Holds the certificate answer; UserWithdrawCheckCertUtil also builds it empty, with both fields
 * null, when no check is needed or the answer is null.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

/**
 * The certificate of the account that withdraws.
 */
public class CheckAuthenticationEntity implements Serializable {
    /**
     * Both fields are Strings kept as received.
     */
    private String certificateType;
    private String firstSixOfIdCard;

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getFirstSixOfIdCard() {
        return firstSixOfIdCard;
    }

    public void setFirstSixOfIdCard(String firstSixOfIdCard) {
        this.firstSixOfIdCard = firstSixOfIdCard;
    }
}
