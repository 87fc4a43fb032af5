/*
 * One order of a payment, held as a serializable bean of text fields with plain getters and
 * setters and no checks, so fields left unset stay null.
 */
package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;

/** One order of a payment: its amount, business, order id and pay number (guid). */
public class OrderInfoBean implements Serializable {
    /**
     * The amount is text, like AllPayCoreModel.payMoney, and nothing here parses it.
     */
    private String amount;
    private String businessType;
    private String orderId;
    private String guid;
    /**
     * type and chargeType are carried as text; nothing in this class checks their values.
     */
    private String type;
    private String chargeType;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getChargeType() { return chargeType; }
    public void setChargeType(String chargeType) { this.chargeType = chargeType; }
}
