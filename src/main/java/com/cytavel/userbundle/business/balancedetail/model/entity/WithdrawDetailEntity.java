/*
 * Holds the withdrawal answer. Its auditURL and auditInfo fit the parameters of
 * BalanceNavigator.openAuditPage, and its flag fits the needCollectUserInfo argument of
 * UserWithdrawCheckCertUtil.checkCertification.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;

/**
 * What may be withdrawn, where an audit must be passed first, and the certificate to check.
 */
public class WithdrawDetailEntity implements Serializable {
    /**
     * Kept as a String, like the amounts in BalanceDetailEntity.
     */
    private String settleAmount;
    private String auditURL;
    /**
     * openAuditPage toasts this only when it is neither null nor empty, then opens the URL either
     * way.
     */
    private String auditInfo;
    /**
     * A primitive, so an absent value reads as false, which checkCertification treats as needing
     * no request.
     */
    private boolean checkNeedCollectUserInfo;
    /**
     * The same two fields, under the same names, as in CheckAuthenticationEntity.
     */
    private String certificateType;
    private String firstSixOfIdCard;

    public String getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public String getAuditURL() {
        return auditURL;
    }

    public void setAuditURL(String auditURL) {
        this.auditURL = auditURL;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public boolean isCheckNeedCollectUserInfo() {
        return checkNeedCollectUserInfo;
    }

    public void setCheckNeedCollectUserInfo(boolean checkNeedCollectUserInfo) {
        this.checkNeedCollectUserInfo = checkNeedCollectUserInfo;
    }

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
