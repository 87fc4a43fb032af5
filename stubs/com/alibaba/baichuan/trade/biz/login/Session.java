// Stands in for Alibaba Baichuan's Taobao session (not served): the signed-in account and its grant.
package com.alibaba.baichuan.trade.biz.login;

public class Session {
    public String openId;
    public String nick;
    public String topAccessToken;
    public String topExpireTime;
}
