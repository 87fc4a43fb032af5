/*
 * Serializable payment for the cashier that holds the orders to pay along with sign and region
 * data. It is built either through the full constructor or through the empty one plus setters.
 */
package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;
import java.util.List;

/** A payment for the cashier: business, scene, amount, its orders, sign flag and strings, adCode and cityCode. */
public class AllPayCoreModel implements Serializable {
    private String businessType;
    private String businessScene;
    /**
     * The amount is kept as text, with no parsing here.
     */
    private String payMoney;
    private List<OrderInfoBean> orderInfoBean;
    /**
     * withSign, signScene and signExtra have no accessors in this class, so only the full
     * constructor sets them.
     */
    private boolean withSign;
    private String signScene;
    private String signExtra;
    /**
     * adCode and cityCode have getters but no setters, so only the full constructor fills them in.
     */
    private String adCode;
    private String cityCode;

    /**
     * Leaves every field null and withSign false until the setters are called.
     */
    public AllPayCoreModel() {
    }

    /**
     * Stores each argument as given; the order list is kept by reference, so later changes to the
     * caller's list show up here.
     */
    public AllPayCoreModel(String businessType, String businessScene, String payMoney,
                           List<OrderInfoBean> orderInfoBean, boolean withSign, String signScene,
                           String signExtra, String adCode, String cityCode) {
        this.businessType = businessType;
        this.businessScene = businessScene;
        this.payMoney = payMoney;
        this.orderInfoBean = orderInfoBean;
        this.withSign = withSign;
        this.signScene = signScene;
        this.signExtra = signExtra;
        this.adCode = adCode;
        this.cityCode = cityCode;
    }

    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public String getBusinessScene() { return businessScene; }
    public void setBusinessScene(String businessScene) { this.businessScene = businessScene; }
    public String getPayMoney() { return payMoney; }
    public void setPayMoney(String payMoney) { this.payMoney = payMoney; }
    public List<OrderInfoBean> getOrderInfoBean() { return orderInfoBean; }
    public void setOrderInfoBean(List<OrderInfoBean> orderInfoBean) { this.orderInfoBean = orderInfoBean; }
    public String getAdCode() { return adCode; }
    public String getCityCode() { return cityCode; }
}
