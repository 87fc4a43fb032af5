// Stands in for Alibaba Baichuan's page-show parameters (not served).
package com.alibaba.alibcprotocol.param;

public class AlibcShowParams {
    public OpenType openType = OpenType.Auto;
    public String clientType = "taobao";
    public String backUrl;
    public AlibcDegradeType degradeType = AlibcDegradeType.H5;

    public OpenType getOpenType() { return openType; }
    public void setOpenType(OpenType openType) { this.openType = openType; }
    public String getClientType() { return clientType; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public String getBackUrl() { return backUrl; }
    public void setBackUrl(String backUrl) { this.backUrl = backUrl; }
    public AlibcDegradeType getDegradeType() { return degradeType; }
    public void setDegradeType(AlibcDegradeType degradeType) { this.degradeType = degradeType; }
}
