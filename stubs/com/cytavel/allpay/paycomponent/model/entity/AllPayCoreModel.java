// Stand-in for the AllPay SDK's payment (com.cytavel.allpay), not in the project; see AllPayManager.
package com.cytavel.allpay.paycomponent.model.entity;

import java.io.Serializable;
import java.util.List;

public class AllPayCoreModel implements Serializable {
    private String businessType;
    private String businessScene;
    private String payMoney;
    private List<OrderInfoBean> orderInfoBean;

    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
    public String getBusinessScene() { return businessScene; }
    public void setBusinessScene(String businessScene) { this.businessScene = businessScene; }
    public String getPayMoney() { return payMoney; }
    public void setPayMoney(String payMoney) { this.payMoney = payMoney; }
    public List<OrderInfoBean> getOrderInfoBean() { return orderInfoBean; }
    public void setOrderInfoBean(List<OrderInfoBean> orderInfoBean) { this.orderInfoBean = orderInfoBean; }
}
