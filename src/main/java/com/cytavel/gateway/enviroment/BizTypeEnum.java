package com.cytavel.gateway.enviroment;

/**
 * The business types the gateway serves, each with the key its services are kept under.
 */
public enum BizTypeEnum {
    AUTH("auth"),
    PLATFORM("platform"),
    BUS("bus"),
    SWITCHPOWER("switchpower"),
    SWITCHPOWERASYNC("switchpowerasync"),
    EBIKE("ebike"),
    ECOTAXI("ecotaxi"),
    EVEHICLE("evehicle"),
    FINANCE("finance"),
    TAXI("taxi"),
    TRADE("trade"),
    MARKETING("marketing"),
    PET("pet"),
    HITCH("hitch"),
    HICTHREGISTERGW("hicthregistergw");

    private final String bizType;

    BizTypeEnum(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }
}
