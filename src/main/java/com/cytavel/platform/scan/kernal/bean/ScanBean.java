package com.cytavel.platform.scan.kernal.bean;

/**
 * A scanned code read on the phone: its type (the key it came under) and its value, the page
 * (route) of that type, and the request code and platform registered for the type.
 */
public class ScanBean {

    private final String type;
    private final String code;
    private String routePath;
    private int requestCode;
    private String platformName;

    public ScanBean(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getRoutePath() {
        return routePath;
    }

    public ScanBean setRoutePath(String routePath) {
        this.routePath = routePath;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ScanBean setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public ScanBean setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    @Override
    public String toString() {
        return "ScanBean{type=" + type + ", code=" + code + ", routePath=" + routePath
                + ", requestCode=" + requestCode + ", platformName=" + platformName + "}";
    }
}
