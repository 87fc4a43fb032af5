/*
 * Holds the balance answer as the server sends it, with every amount kept as a String, so nothing
 * here parses, rounds or formats money.
 */
package com.cytavel.userbundle.business.balancedetail.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The balance: total, paid-in and given parts, what may be withdrawn, and notices.
 */
public class BalanceDetailEntity implements Serializable {
    /**
     * Amounts stay null when they are absent from the answer, so callers must check them before
     * use.
     */
    private String accountBalance;
    private String chargeAmount;
    private String giveAmount;
    private String settleAmount;
    /**
     * A primitive, so an absent value reads as false.
     */
    private boolean showWithdraw;
    /**
     * Null when the answer has no list, so callers must check before iterating.
     */
    private List<String> errorMsgList;

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getGiveAmount() {
        return giveAmount;
    }

    public void setGiveAmount(String giveAmount) {
        this.giveAmount = giveAmount;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public boolean isShowWithdraw() {
        return showWithdraw;
    }

    public void setShowWithdraw(boolean showWithdraw) {
        this.showWithdraw = showWithdraw;
    }

    /**
     * Returns the held list itself, so changes made by the caller show here too.
     */
    public List<String> getErrorMsgList() {
        return errorMsgList;
    }

    public void setErrorMsgList(List<String> errorMsgList) {
        this.errorMsgList = errorMsgList;
    }
}
