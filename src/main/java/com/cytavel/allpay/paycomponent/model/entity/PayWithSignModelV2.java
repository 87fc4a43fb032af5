/*
 * Serializable payment that also signs an agreement. Its fields are text or the order list, with
 * plain getters and setters and no checks, so fields left unset stay null.
 */
package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;
import java.util.List;

/** A payment for the cashier that also signs a deduction agreement through its sign channel. */
public class PayWithSignModelV2 implements Serializable {
    private String businessType;
    /**
     * The channel the agreement is signed through.
     */
    private String signChannel;
    /**
     * The amount is text, with no parsing here.
     */
    private String amount;
    /**
     * The setter keeps the caller's list without copying it.
     */
    private List<OrderInfoBean> orders;
    /**
     * creditModel and periodRuleParams are carried as plain strings and never read in this class.
     */
    private String creditModel;
    private String actionOrigin;
    private String periodRuleParams;

    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public String getSignChannel() { return signChannel; }
    public void setSignChannel(String signChannel) { this.signChannel = signChannel; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public List<OrderInfoBean> getOrders() { return orders; }
    public void setOrders(List<OrderInfoBean> orders) { this.orders = orders; }
    public String getCreditModel() { return creditModel; }
    public void setCreditModel(String creditModel) { this.creditModel = creditModel; }
    public String getActionOrigin() { return actionOrigin; }
    public void setActionOrigin(String actionOrigin) { this.actionOrigin = actionOrigin; }
    public String getPeriodRuleParams() { return periodRuleParams; }
    public void setPeriodRuleParams(String periodRuleParams) { this.periodRuleParams = periodRuleParams; }
}
