/*
 * Serializable bean of the pre-order request, filled by PayRequestBuilder and posted by
 * PayCoreNetService.preOrder. The extension is a map; every other field is a String. Each field
 * has a plain getter and setter with no checks, so unset fields stay null.
 */
package com.cytavel.allpay.paycomponent.model.api;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The pre-order request. Its operation travels in its own {@code action} field, beside the login
 * token, ticket, SDK version and OS of the pay SDK's envelope.
 */
public class CCbPayConfigRequest implements Serializable {

    private String action;
    /**
     * The token and ticket come from the host's login; the builder writes "" rather than null when
     * they are missing.
     */
    private String token;
    private String ticket;
    /**
     * The SDK version; the builder sets the next field, the OS, to "Android".
     */
    private String version;
    private String currentSdkOS;
    /**
     * Where the order came from; the builder writes "" when the order's actionOrigin is null.
     */
    private String actionOrigin;
    /**
     * The builder copies the channel, trade number, business type and amount from the order as
     * they are, nulls included.
     */
    private String channel;
    private String tradeNo;
    private String bizType;
    /**
     * The amount stays text, so this bean does no parsing or rounding.
     */
    private String payMoney;
    /**
     * A new HashMap copied from the order's extension, or null when the order has none.
     */
    private HashMap<String, Object> extension;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCurrentSdkOS() {
        return currentSdkOS;
    }

    public void setCurrentSdkOS(String currentSdkOS) {
        this.currentSdkOS = currentSdkOS;
    }

    public String getActionOrigin() {
        return actionOrigin;
    }

    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public HashMap<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(HashMap<String, Object> extension) {
        this.extension = extension;
    }
}
